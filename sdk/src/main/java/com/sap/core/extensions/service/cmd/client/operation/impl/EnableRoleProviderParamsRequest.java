/*
 * Holds the same three inputs as the enable-role-provider parameters, handing the application and
 * provider account to the parent constructor.
 */
package com.sap.core.extensions.service.cmd.client.operation.impl;

/**
 * Request parameters for enabling role provider operation
 */
public class EnableRoleProviderParamsRequest extends SubscriptionParamsRequest {

  private final String connectionName;

  public EnableRoleProviderParamsRequest(String application, String providerAccount, String connectionName) {
    super(application, providerAccount);
    // There is no validation here: a null or empty connection name is kept unchanged.
    this.connectionName = connectionName;
  }

  public String getConnectionName() {
    return this.connectionName;
  }
}
