package com.sap.core.connectivity.httpdestination.impl;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationAuthenticator;
import com.sap.core.connectivity.httpdestination.impl.auth.BasicAuthenticator;
import com.sap.core.connectivity.httpdestination.impl.auth.ClientCertAuthenticator;
import com.sap.core.connectivity.httpdestination.impl.auth.EmptyAuthenticator;
import com.sap.core.connectivity.httpdestination.impl.auth.OAuth2ClientCredentialsAuthenticator;
import com.sap.core.connectivity.httpdestination.impl.auth.OAuth2SAMLBearerAssertionAuthenticator;
import com.sap.core.connectivity.httpdestination.impl.auth.SAMLApp2AppAuthenticator;
import com.sap.core.connectivity.httpdestination.impl.auth.SAPAssertionAuthenticator;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class provides {@link HttpDestinationAuthenticator} instances.
 * 
 */
public class HttpDestinationAuthenticatorProvider {

	private static Logger log = Logger.getLogger(HttpDestinationAuthenticatorProvider.class.getName());

	private static final String SAML2_ASSERTION = "SAML2Assertion";

	/**
	 * Keyed by each authenticator's getType(). Registering a second authenticator with the same
	 * type replaces the first one.
	 */
	private final Map<String, HttpDestinationAuthenticator> authenticators;

	public HttpDestinationAuthenticatorProvider() {
		this.authenticators = new HashMap<String, HttpDestinationAuthenticator>();

		registerDefaultAuthenticators();
	}

	/**
	 * Custom authenticators are registered after the defaults, so one that reports a default type
	 * replaces the built-in authenticator for that type. A null array is ignored.
	 */
	public HttpDestinationAuthenticatorProvider(HttpDestinationAuthenticator... customAuthenticators) {
		this.authenticators = new HashMap<String, HttpDestinationAuthenticator>();

		registerDefaultAuthenticators();

		if (customAuthenticators != null) {
			for (HttpDestinationAuthenticator authenticator : customAuthenticators) {
				registerAuthenticator(authenticator);
			}
		}
	}

	/**
	 * <p>
	 * This method returns an instance of {@link HttpDestinationAuthenticator}, which handles the authentication type
	 * specified in the supplied {@link DestinationConfiguration}.
	 * </p>
	 * <p>
	 * In case the supplied authentication type is <code>SAML2Assertion</code> no exception is thrown, but <code>null
	 * </code> is returned. A warning is written to the log.
	 * </p>
	 * 
	 * @param configuration
	 *            {@link DestinationConfiguration}
	 * @return a proper implementation of {@link HttpDestinationAuthenticator} depending on the configuration or
	 *         <code>null</code> if the authentication type is <code>SAML2Assertion</code>
	 * @throws IllegalArgumentException
	 *             in case there is no registered authenticator for the given authentication type.
	 */
	public HttpDestinationAuthenticator getAuthenticator(DestinationConfiguration configuration) {
		// The Authentication property may be absent. A null type then reaches the map lookup and,
		// unless something is registered under a null key, ends in the IllegalArgumentException
		// below.
		String type = configuration.getProperty("Authentication");

		// This check ignores case, while the map lookup below is case-sensitive. Any spelling of
		// SAML2Assertion therefore yields null instead of an exception.
		if (SAML2_ASSERTION.equalsIgnoreCase(type)) {
			log.log(Level.WARNING, SAML2_ASSERTION + " authentication type is not supported");
			return null;
		}

		HttpDestinationAuthenticator authenticator = authenticators.get(type);

		if (authenticator == null) {
			throw new IllegalArgumentException("There is no registered authenticator for authentication type '" + type
					+ "'");
		}

		return authenticator;
	}

	private void registerAuthenticator(HttpDestinationAuthenticator authenticator) {
		authenticators.put(authenticator.getType(), authenticator);
	}

	/**
	 * Registration order matters only when two of these report the same type, because the later
	 * one wins.
	 */
	private void registerDefaultAuthenticators() {
		registerAuthenticator(new EmptyAuthenticator());
		registerAuthenticator(new SAMLApp2AppAuthenticator());
		registerAuthenticator(new SAPAssertionAuthenticator());
		registerAuthenticator(new BasicAuthenticator());
		registerAuthenticator(new OAuth2SAMLBearerAssertionAuthenticator());
		registerAuthenticator(new OAuth2ClientCredentialsAuthenticator());
		registerAuthenticator(new ClientCertAuthenticator());
	}

}
