/*
 * Callback, registered through TunnelOperator.addListener, that receives tunnel state change
 * events.
 */
package com.sap.core.connectivity.tunnel.api.management;

public interface TunnelStateListener {
  void stateChanged(TunnelStateEvent event);
}
