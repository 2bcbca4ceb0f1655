/*
 * Value object that pairs a tunnel state with a tunnel id; both are fixed at construction and the
 * accessors return them unchanged.
 */
package com.sap.core.connectivity.tunnel.client.management;

import com.sap.core.connectivity.tunnel.api.management.TunnelInformation;
import com.sap.core.connectivity.tunnel.api.management.TunnelStateEvent;

public class TunnelStateEventImpl implements TunnelStateEvent {
  private final TunnelInformation.State state;
  private final String tunnelId;

  /**
   * Neither argument is checked, so null values are stored as given.
   */
  public TunnelStateEventImpl(TunnelInformation.State state,
      String tunnelId) {
    this.state = state;
    this.tunnelId = tunnelId;
  }

  public TunnelInformation.State state() {
    return state;
  }

  public String tunnelId() {
    return tunnelId;
  }

}
