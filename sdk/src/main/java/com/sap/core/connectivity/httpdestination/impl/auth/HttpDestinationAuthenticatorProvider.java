/*
 * Maps a destination's "Authentication" property to one registered authenticator, keyed by the
 * string each authenticator reports from getType(). The constructor fills the map with six
 * defaults through the same registration method callers use, so a later authenticator whose type
 * matches a default is rejected. Lookups are exact, case-sensitive map gets. The one exception is
 * SAML2Assertion, which is matched ignoring case and returns null instead of throwing.
 */
package com.sap.core.connectivity.httpdestination.impl.auth;

import com.sap.core.connectivity.httpdestination.common.HttpDestinationAuthenticator;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class HttpDestinationAuthenticatorProvider {
	
	private static Logger log = Logger.getLogger(HttpDestinationAuthenticatorProvider.class); 
	/**
	 * A ConcurrentHashMap rejects null keys, so an authenticator whose getType() returns null
	 * makes containsKey throw NullPointerException at registration.
	 */
	private final Map<String, HttpDestinationAuthenticator> authenticators = new ConcurrentHashMap<String, HttpDestinationAuthenticator>();
	
	public HttpDestinationAuthenticatorProvider() {
		registerDefaultAuthenticators();
	}
	
	public HttpDestinationAuthenticator getAuthenticator(final HttpDestinationInfo destinationInfo){
		// A missing property leaves type null, which finds no authenticator.
		String type = destinationInfo.getProperties().getProperty("Authentication");
        if ("SAML2Assertion".equalsIgnoreCase(type)) {
            log.warn("SAML2Assertion authentication type is not supported");
            return null;
        }
		// The null check is needed because ConcurrentHashMap.get(null) would throw
		// NullPointerException. A missing property instead ends in the IllegalArgumentException
		// below, with the message naming type 'null'.
		HttpDestinationAuthenticator authenticator = type == null ? null : authenticators.get(type);
		if (authenticator == null)
			throw new IllegalArgumentException("There is no registered authenticator for authentication type '" + type + "'");
		return authenticator;		
	}
	
	public void registerAuthenticator(HttpDestinationAuthenticator authenticator) {
		// The first authenticator registered for a type wins, and any later one with the same type
		// throws and leaves the map unchanged.
		if (authenticators.containsKey(authenticator.getType()))
			throw new IllegalArgumentException("Authenticator for type '" + authenticator.getType() + "' already registered");
		authenticators.put(authenticator.getType(), authenticator);
	}
	
    private void registerDefaultAuthenticators() {
        registerAuthenticator(new EmptyAuthenticator());
        registerAuthenticator(new SAMLApp2AppAuthenticator());
        registerAuthenticator(new SAPAssertionAuthenticator());
        registerAuthenticator(new BasicAuthenticator());
        registerAuthenticator(new OAuth2SAMLBearerAssertionAuthenticator());
        registerAuthenticator(new ClientCertAuthenticator());
    }
}
