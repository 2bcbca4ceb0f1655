/*
 * Contract through which REST clients obtain their SSL settings: a JDK SSLContext and the vertx
 * web client SSLOptions, either of which may fail with GeneralSecurityException.
 */
package com.sap.core.connectivity.tunnel.core.rest.client.ssl;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;
import com.sap.core.connectivity.tunnel.core.vertx.web.client.SSLOptions;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

/**
 * Provides the SSL settings used by REST clients.
 *
 */
public interface RestClientSSLContextFactory extends TunnelConsumableService {

	SSLContext getSSLContext() throws GeneralSecurityException;

	SSLOptions getSSLOptions() throws GeneralSecurityException;
}
