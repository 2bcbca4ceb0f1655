package com.sap.core.connectivity.spi.sso;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;
import com.sap.core.connectivity.tunnel.api.mapping.HostMapping;

/**
 * Generates a backend token for a given caller principal and host mapping. To
 * that end, the caller principal is mapped into a host principal using the
 * particular mapping. The exact way how the mapping is carried out depends on
 * the configured backend system and is encapsulated in the mapping instance.
 */
public interface BackendTokenGenerator extends TunnelConsumableService {

    /**
     * Generates a backend token for the caller principal and host mapping.
     *
     * @param callerPrincipal the caller principal for whom a backend token is
     *            to be created
     * @param hostMapping the host mapping according to which a token is to be
     *            created
     * @return the backend token, which typically needs to be encoded some way
     *         before it can be transported to the backend system
     * @throws BackendTokenGenerationException if generating a token failed
     */
    String generateToken(CallerPrincipal callerPrincipal, HostMapping hostMapping)
            throws BackendTokenGenerationException;

}
