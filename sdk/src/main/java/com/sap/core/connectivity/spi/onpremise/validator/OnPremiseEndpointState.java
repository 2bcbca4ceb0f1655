package com.sap.core.connectivity.spi.onpremise.validator;

/**
 * Constants are declared from least to most reachable, so ordinal order follows that progression.
 */
public enum OnPremiseEndpointState {
	/**
	 * state, which is returned by connection validator in case endpoint has not
	 * configured
	 */
	ENDPOINT_NOT_CONFIGURED,

	/**
	 * state, which is returned by connection validator in case endpoint is
	 * configured, but inaccessible
	 */
	ENDPOINT_CONFIGURED,

	/**
	 * state, which is returned by connection validator in case endpoint is
	 * configured and accessible but reported response is not 2xx
	 */
	RESOURCE_ACCESSIBLE,

	/**
	 * state, which is returned by connection validator in case endpoint has
	 * return 2xx response
	 */
	ENDPOINT_REACHABLE
}
