package com.sap.core.connectivity.httpdestination.impl.s2s;

import java.net.URI;

/**
 * Abstraction of direct/indirect S2S endpoints.
 */
interface S2SEndpoint {

	/**
	 * clarifies that S2S communication is direct
	 */
	boolean isDirect();

	/**
	 * Gets the destination URI: IP address in case of direct S2S connection, loadbalancer URI otherwise
	 * @return
	 *     destination URI: IP address in case of direct S2S connection, loadbalancer URI otherwise
	 */
	URI getURI();
}
