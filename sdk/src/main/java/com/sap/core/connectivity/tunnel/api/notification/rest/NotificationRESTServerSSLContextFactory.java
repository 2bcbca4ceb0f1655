package com.sap.core.connectivity.tunnel.api.notification.rest;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

import java.security.PublicKey;
import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * A <code>NotificationRESTServerSSLContextFactory</code> implements a factory to
 * create a SSL context valid for server REST connections.
 * 
 */
public interface NotificationRESTServerSSLContextFactory extends TunnelConsumableService {

    /**
     * returns the created SSL context.
     * 
     * @return The SSL context.
     * @throws Exception
     *             When something stops the creation of a valid context.
     */
    SSLContext getContext() throws Exception;

    /**
     * Returns trusted client CAs.
     * 
     * @return Null if any client can show a valid X509 certificate and is able
     *         to verify it, non-null list otherwise.
     * @throws Exception
     *             When something stops the retrieval of a valid truststore.
     */
    List<PublicKey> getTrustedClientCAs() throws Exception;

}
