/*
 * Tunnel-consumable service that hands out an endpoint validator for a given location id.
 */
package com.sap.core.connectivity.spi.onpremise.validator;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

public interface OnPremiseEndpointValidatorProvider extends TunnelConsumableService {

	OnPremiseEndpointValidator getEndpointValidator(String locationId);

}
