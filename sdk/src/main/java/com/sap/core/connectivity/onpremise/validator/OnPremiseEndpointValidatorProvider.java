/*
 * Tunnel-consumable service returning an OnPremiseEndpointValidator chosen by the given name.
 */
package com.sap.core.connectivity.onpremise.validator;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

public interface OnPremiseEndpointValidatorProvider extends TunnelConsumableService
{
  public OnPremiseEndpointValidator getEndpointValidator(String name);
}
