package com.sap.core.connectivity.tunnel.api;

/**
 * <p> <i>A service which we implement for other bundles use, in order to perform integration operations</i>. </p>
 * These services are retrieved through the {@link TunnelProvidedServices} class.
 * Important: must be an empty interface.
 */
public interface TunnelProvidedService {

}
