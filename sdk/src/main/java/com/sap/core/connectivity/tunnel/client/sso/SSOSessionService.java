/*
 * Contract for the SSO session service: start it with a cleanup period, then map token strings to
 * integer session ids, look up principals by id and clear expired sessions.
 */
package com.sap.core.connectivity.tunnel.client.sso;

import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.sso.CallerPrincipal;
import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

import io.netty.channel.Channel;

import java.util.concurrent.TimeUnit;

public interface SSOSessionService extends TunnelConsumableService {

	boolean isStarted();

	void start(final int invalidatePeriod, final TimeUnit timeUnit);

	/**
	 * Throws InvalidSSOTokenException when the token cannot be turned into a session.
	 */
	int getOrCreateSession(String ssoToken, String ssoTokenType, ProcessingContext processingContext, Channel channel)
		throws InvalidSSOTokenException;

	CallerPrincipal getPrincipal(Integer sessionId) throws InvalidSSOTokenException;

	void clearExpiredSessions();

	boolean sessionExists(Integer sessionId);

}
