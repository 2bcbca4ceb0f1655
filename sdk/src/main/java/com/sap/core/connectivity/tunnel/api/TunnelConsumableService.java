package com.sap.core.connectivity.tunnel.api;

/**
 * <p> <i>A service which we provide for the tunnel, but is implemented by other bundles</i>. <p>
 * These services are retrieved through the {@link TunnelConsumableServices} class. <p>
 * To inject an implementation of a service, create a file named after the fully qualified name
 * of the service interface in the <code>META-INF/services</code> folder of the implementing bundle.
 * In the file, place the fully qualified classname of the desired implementation of the service 
 * ({@link TunnelServerProtocolProvider} interface for example). <p>
 * 
 * For example:
 * <code><pre>
 *  META-INF
 *  - services
 *  -- com.sap.core.connectivity.tunnel.api.TunnelServerProtocolProvider
 *  -- file content: the fully qualified classname of the implementation
 * </pre></code>
 * 
 * Important: must be an empty interface
 */
public interface TunnelConsumableService {

}
