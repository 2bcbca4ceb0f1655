/*
 * Immutable inputs for enabling a role provider; the parent constructor takes the application and
 * provider account.
 */
package com.sap.core.extensions.service.cmd.client.operation;

/**
 * Parameters for enabling role provider operation
 */
public class EnableRoleProviderParams extends SubscriptionParams {

  private final String connectionName;

  public EnableRoleProviderParams(String application, String providerAccount, String connectionName) {
    super(application, providerAccount);
    // The value is stored as given, so a null connection name is accepted and returned by the
    // getter.
    this.connectionName = connectionName;
  }

  public String getConnectionName() {
    return this.connectionName;
  }
}
