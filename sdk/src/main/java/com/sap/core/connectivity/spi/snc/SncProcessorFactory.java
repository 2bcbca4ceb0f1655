package com.sap.core.connectivity.spi.snc;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

/**
 * A consumable service which provides access to {@link SncProcessor}s.
 *
 */
public interface SncProcessorFactory extends TunnelConsumableService {

	/**
	 * Creates a new instance of a processor which is responsible for implementing the SNC logic.
	 * This processor is supposed to handle one single connection. The caller is supposed to stash a reference to the
	 * returned instance for the complete scope of the connection {@code "http-snc"}.
	 * 
	 * The optional dest. certificate parameter is a B64 encoded certificate (without BEGIN and END markers).
	 * If provided with the type described above the processor is mandated to use this certificate for the underlying
	 * GSSContext instance.
	 * 
	 * @param base64EncodedCert the optional B64 encoded destination certificate
	 * @return SNC processor instance.
	 */
	public SncProcessor getSncProcessor(String base64EncodedCert);
}
