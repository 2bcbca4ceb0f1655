/*
 * Turns SSO tokens arriving on tunnel channels into integer session ids that map to validated
 * caller principals. start loads the token validators and starts the SessionInfoStore, and it must
 * run before any session call. getOrCreateSession first tries to reuse a stored session without
 * locking. Otherwise it loops: it locks on the reserved id object, validates the token with the
 * validator for its type and stores the result. The listener callback drops every session when
 * trust is removed or disabled, and shutdown stops the store and detaches the listener.
 */
package com.sap.core.connectivity.tunnel.client.sso;

import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.sso.CallerPrincipal;
import com.sap.core.connectivity.tunnel.api.ServiceRegistry;
import com.sap.core.connectivity.tunnel.api.TunnelConsumableServices;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.api.sso.TrustConfigurationService;
import com.sap.core.connectivity.tunnel.api.trust.TunnelAttributes;
import com.sap.core.connectivity.tunnel.client.TunnelInformationStore;

import io.netty.channel.Channel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class SSOClientSessionService implements TrustConfigurationServiceListener, SSOSessionService {

	private final Logger log = Logger.getLogger(SSOClientSessionService.class);

	/**
	 * Keyed by token type and filled in start, so a validator found later for the same type
	 * replaces the earlier one.
	 */
	private final Map<SSOTokenType, SSOTokenValidator> tokenValidators = new HashMap<SSOTokenType, SSOTokenValidator>();

	private final SessionInfoStore sessionsStore;

	private final ServiceRegistry serviceRegistry;

	private TunnelInformationStore infoStore;

	public SSOClientSessionService(ServiceRegistry serviceRegistry, TunnelInformationStore infoStore) {
		this.serviceRegistry = serviceRegistry;
		this.infoStore = infoStore;

		// The trust configuration service is created here and published in the registry with this
		// object as its listener. shutdown later fetches it back from the registry and casts it,
		// so the registered instance must stay a TrustConfigurationServiceImpl.
		TrustConfigurationServiceImpl trustConfigurationService = new TrustConfigurationServiceImpl(serviceRegistry);
		trustConfigurationService.addListener(this);
		serviceRegistry.registerService(TrustConfigurationService.class, trustConfigurationService);

		sessionsStore = new SessionInfoStore();
	}

	@Override
	public void start(int invalidationPeriod, TimeUnit timeUnit) {
		// Each SSOTokenValidator provider that ServiceLoader finds is registered under its own
		// getTokenType().
		ServiceLoader<SSOTokenValidator> serviceLoader = ServiceLoader.load(SSOTokenValidator.class);
		for (Iterator<SSOTokenValidator> iterator = serviceLoader.iterator(); iterator.hasNext();) {
			SSOTokenValidator tokenValidator = iterator.next();
			if (log.isDebugEnabled()) {
				log.debug("Found SSO token validator implementation: " + tokenValidator.getClass().getName());
			}
			registerSSOTokenValidator(tokenValidator);
		}

		// Started last, because the store's methods check that it has started.
		sessionsStore.start(invalidationPeriod, timeUnit);
	}

	@Override
	public boolean isStarted() {
		return sessionsStore.isStarted();
	}

	void registerSSOTokenValidator(SSOTokenValidator tokenValidator) {
		tokenValidators.put(tokenValidator.getTokenType(), tokenValidator);
	}

	@Override
	public int getOrCreateSession(String ssoToken, String ssoTokenType, ProcessingContext processingContext,
		Channel channel) throws InvalidSSOTokenException {

		// Lock-free path: this finds or reserves the id for the token. getSession returns null
		// both for a freshly reserved placeholder and for an expired entry, which it removes.
		Integer sessionId = sessionsStore.getOrCreateSessionId(ssoToken);
		SessionInformation session = sessionsStore.getSession(sessionId);
		if (session != null) {
			// Reuse resets expiry to now plus the clock skew tolerance; a tolerance of 300 seconds
			// gives now + 300000 ms.
			session.updateExpirationTimeStamp(generateNewSessionExpirationTimeStamp());
			// Cleanup may have removed this exact object between the read and the update, losing
			// the refresh. The id is reused only if the object is still the stored one; otherwise
			// the locked path below runs.
			if (session == sessionsStore.getSession(sessionId)) {
				if (log.isDebugEnabled()) {
					log.debug("Reusing existing session with id " + sessionId);
				}
				return sessionId;
			}
		}

		while (true) {
			sessionId = sessionsStore.getOrCreateSessionId(ssoToken);
			// Locks on the Integer object itself. Each reserved id is a distinct Integer made by
			// the store, so threads with the same token share one lock while other tokens are not
			// blocked.
			synchronized (sessionId) {
				// Reference comparison: if the token was released or remapped between reserving
				// and locking, another object or null comes back and the loop reserves again.
				if (sessionId == sessionsStore.getSessionId(ssoToken)) {
					session = sessionsStore.getSession(sessionId);
					// Null means the placeholder is still there, so this thread validates. A later
					// thread holding the same lock sees the stored session and just returns the
					// id.
					if (session == null) {
						try {
							TunnelAttributes tunnelAttributes = infoStore.getTunnelAttributes(channel);
							session = createSession(ssoToken, ssoTokenType, processingContext, tunnelAttributes);
							if (!sessionsStore.storeSession(sessionId, session)) {
								log.error(String.format("Session with id %s cannot be stored",
									sessionId));
							}
						} catch (InvalidSSOTokenException ex) {
							// After a failed validation the placeholder is removed, so the next
							// call for this token reserves a fresh id and validates again. The
							// exception reaches the caller unchanged.
							if (!sessionsStore.releaseSessionId(ssoToken, sessionId)) {
								log.error(String.format("Session id %s cannot be released", sessionId));
							}
							throw ex;
						}
					}
					return sessionId;
				}
			}
		}
	}

	private long generateNewSessionExpirationTimeStamp() {
		// Tolerance is read from TunnelConfiguration on every refresh, so a changed value applies
		// to the next reuse.
		TunnelConfiguration configuration = TunnelConsumableServices.getService(TunnelConfiguration.class);
		long ssoTokenToleranceSeconds = configuration.getSSOClockSkewToleranceSeconds();
		return System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(ssoTokenToleranceSeconds);
	}

	private SessionInformation createSession(String ssoToken, String ssoTokenType, ProcessingContext processingContext,
			TunnelAttributes tunnelAttributes) throws InvalidSSOTokenException {

		// Unknown type names and types without a registered validator both end as
		// InvalidSSOTokenException.
		SSOTokenType tokenType = getTokenType(ssoTokenType);
		SSOTokenValidator tokenValidator = tokenValidators.get(tokenType);
		if (tokenValidator == null) {
			throw new InvalidSSOTokenException(String.format(
				"No registered validator found for token of type %s", ssoTokenType));
		}

		String tunnelId = processingContext.getTunnel().getId();
		// The validator gets the token, the tunnel id and the channel's tunnel attributes. The
		// expiration time it returns becomes the session's first expiry, which the store compares
		// with System.currentTimeMillis.
		TokenValidationRequest validationRequest = new TokenValidationRequest(ssoToken, tunnelId, tunnelAttributes);
		TokenValidationResult validationResult = tokenValidator.validateToken(validationRequest, processingContext);
		CallerPrincipal principal = validationResult.getPrincipal();
		long tokenValidity = validationResult.getTokenExpirationTime();

		return new SessionInformation(ssoToken, principal, tokenValidity);
	}

	private SSOTokenType getTokenType(String ssoTokenType) throws InvalidSSOTokenException {
		try {
			return SSOTokenType.fromString(ssoTokenType);
		} catch (IllegalArgumentException e) {
			// Turns the enum's unchecked exception into the checked one callers already handle.
			throw new InvalidSSOTokenException(String.format("Unknown token type: %s", ssoTokenType));
		}
	}

	@Override
	public CallerPrincipal getPrincipal(Integer sessionId) throws InvalidSSOTokenException {
		// This lookup removes expired sessions, so an expired id throws too.
		SessionInformation session = sessionsStore.getSession(sessionId);
		if (session == null) {
			throw new InvalidSSOTokenException(String.format("Session with id %s doesn't exist", sessionId));
		}
		return session.getPrincipal();
	}

	public long getSessionExpirationTimeStamp(Integer sessionId) throws InvalidSSOTokenException {
		SessionInformation session = sessionsStore.getSession(sessionId);
		if (session == null) {
			throw new InvalidSSOTokenException(String.format("Session with id %s doesn't exist", sessionId));
		}
		return session.getExpirationTimeStamp();
	}

	@Override
	public boolean sessionExists(Integer sessionId) {
		// False for a reserved placeholder as well as for an unknown or expired id.
		return sessionsStore.getSession(sessionId) != null;
	}

	@Override
	public void clearExpiredSessions() {
		sessionsStore.invalidateExpiredSessions();
	}

	@Override
	public void configurationChanged(TrustConfigurationChangeType changeType) {
		// Only REMOVED and DISABLED drop sessions; other change types leave them in place.
		switch (changeType) {
		case REMOVED:
		case DISABLED:
			sessionsStore.invalidateAllSessions();
			break;
		}
	}

	public void shutdown() {
		sessionsStore.shutdown();

		TrustConfigurationServiceImpl trustConfigurationService = (TrustConfigurationServiceImpl) serviceRegistry
			.getService(TrustConfigurationService.class);
		trustConfigurationService.removeListener(this);
	}

}
