package com.sap.core.connectivity.tunnel.api.mapping;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

/**
 * Consumer can lookup the service with empty <code>getInterfaceName()</code>
 * method: this will be the only registered implementation as only one type of
 * {@link MappingResolver} is expected.
 */
public interface MappingResolverProvider extends TunnelConsumableService {
    /**
     * Each tunnel endpoint has its associated {@link MappingResolver}.
     * 
     * @return the corresponding {@link MappingResolver}
     * @throws UnknownTunnelIdException
     */
    public MappingResolver getResolver(String tunnelId)
            throws UnknownTunnelIdException;
}
