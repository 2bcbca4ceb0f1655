package com.sap.core.connectivity.tunnel.api.notification.rest;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

/**
 * Provides a factory to generate SSL contexts valid for client clients of the
 * REST PS connection.
 * 
 */
public interface RESTClientSSLContextFactory extends TunnelConsumableService {

    /**
     * Generates a valid context for SSL client connection.
     * 
     * @return The generated context.
     * @throws GeneralSecurityException
     *             When something stops the generation of a valid context.
     */
    SSLContext getContext() throws GeneralSecurityException;
}
