package com.sap.core.connectivity.httpdestination.emulation;

import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.runtime.onpremise.common.OnPremiseOperations;
import com.sap.core.connectivity.httpdestination.runtime.onpremise.common.OnPremiseOperationsFactory;

/**
 * Dummy implementation of {@link OnPremiseOperationsFactory} interface for emulation purposes. On Premise destinations is supposed to work only on-demand.
 * Any attempt to use them in the SDK will fail.
 *
 */
public class OnPremiseOperationsFactoryEmulation implements OnPremiseOperationsFactory {

	/**
	 * Never returns; the info argument is ignored, so any input, including null, ends in
	 * UnsupportedOperationException rather than an OnPremiseOperations instance that callers could
	 * use.
	 */
	@Override
	public OnPremiseOperations createOnPremiseOperations(HttpDestinationInfo info) {
		throw new UnsupportedOperationException("On Premise destinations will not work in the local development scenario. PLease use this destination at the On-Demand side.");
	}

}
