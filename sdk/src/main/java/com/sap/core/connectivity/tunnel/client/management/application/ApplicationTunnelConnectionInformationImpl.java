/*
 * Connection information that adds the peer's application name, application type and account name
 * to the peer label kept by the base class; all values are fixed at construction.
 */
package com.sap.core.connectivity.tunnel.client.management.application;

import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelConnectionInformation;
import com.sap.core.connectivity.tunnel.client.management.TunnelConnectionInformationImpl;

public class ApplicationTunnelConnectionInformationImpl extends
    TunnelConnectionInformationImpl implements ApplicationTunnelConnectionInformation {

  private final String applicationName;

  private final String applicationType;

  private final String accountName;

  /**
   * The peer label goes to the superclass. The parameter order differs from the accessor order, so
   * callers must pass name, then type, then account.
   */
  public ApplicationTunnelConnectionInformationImpl(String peerLabel, String applicationName,
      String applicationType, String accountName) {
    super(peerLabel);
    this.applicationName = applicationName;
    this.applicationType = applicationType;
    this.accountName = accountName;
  }

  public String accountName() {
    return accountName;
  }

  public String applicationName() {
    return applicationName;
  }

  public String applicationType() {
    return applicationType;
  }
}
