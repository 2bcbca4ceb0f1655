package com.sap.core.connectivity.tunnel.api.dr;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

/**
 * Provides access to multi region components.
 */
public interface DisasterRecovery extends TunnelConsumableService {
  /**
   * Triggers the enabling of multi region mechanisms for a component.
   */
  void enable(String component) throws DisasterRecoveryException;

  /**
   * Triggers the disabling of multi region mechanisms for a component.
   */
  void disable(String component) throws DisasterRecoveryException;
}
