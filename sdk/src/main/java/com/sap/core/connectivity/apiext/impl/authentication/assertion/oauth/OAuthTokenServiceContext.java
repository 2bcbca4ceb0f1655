/*
 * Supplies the connection settings for an OAuth token service from a destination configuration:
 * its URL, optional basic credentials, a proxy and a client key manager. On-premise destinations
 * get their https URL rewritten to http, and their proxy comes from the injected factory. Other
 * destinations use the superclass proxy. Subclasses supply the OAuth2 configuration.
 */
package com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.impl.configuration.ConnectivityConfigurationContext;
import com.sap.core.connectivity.apiext.impl.context.AuthContext;
import com.sap.core.connectivity.apiext.impl.context.BasicAuthContext;
import com.sap.core.connectivity.apiext.impl.context.ProxyContext;
import com.sap.core.connectivity.apiext.impl.onpremise.OnPremiseProxyContextFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;

/**
 * Context used to access a configuration properties related to the TokenService.
 */
public abstract class OAuthTokenServiceContext extends ConnectivityConfigurationContext {

	private final OnPremiseProxyContextFactory onPremiseProxyContextFactory;

	public OAuthTokenServiceContext(final DestinationConfiguration destinationConfiguration,
			final OnPremiseProxyContextFactory onPremiseProxyContextFactory) {
		super(destinationConfiguration);
		this.onPremiseProxyContextFactory = onPremiseProxyContextFactory;
	}

	@Override
	public URL getURL() {
		String url = getConfigurationProperty("tokenServiceURL");
		if (isOnPremise() && url.startsWith("https://")) {
			url = url.replaceFirst("https", "http");
		}
		try {
			return new URL(url);
		} catch (MalformedURLException e) {
			// A malformed configured URL is rethrown as an unchecked exception, so callers need no
			// checked handling.
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public AuthContext getAuthContext() {
		// The result stays null when tokenServiceUser is not initialized, meaning no basic
		// authentication. A user without a password gets an empty password.
		AuthContext authContext = null;
		if (isConfigurationPropertyInitialized("tokenServiceUser")) {
			final String username = getConfigurationProperty("tokenServiceUser");
			String password = "";
			if (isConfigurationPropertyInitialized("tokenServicePassword")) {
				password = getConfigurationProperty("tokenServicePassword");
			}
			authContext = new BasicAuthContext(username, password);
		}
		return authContext;
	}

	public abstract OAuth2Configuration getOAuthConfiguration();

	@Override
	public ProxyContext getProxyContext() {
		if (isOnPremise()) {
			// For on-premise destinations a null proxy from the factory is an error rather than a
			// fallback to the superclass proxy.
			final ProxyContext onPremiseProxyContext = this.onPremiseProxyContextFactory.createProxyContext();
			if (onPremiseProxyContext == null) {
				throw new IllegalStateException("There must be a valid proxy context for OnPremise destinations");
			} else {
				return onPremiseProxyContext;
			}
		} else {
			return super.getProxyContext();
		}
	}

	@Override
	protected KeyManager createKeyManager() throws GeneralSecurityException {
		// Without a token service key store, no client key manager is created and null is
		// returned. A missing key store password is passed on as a null char array.
		final KeyStore tokenServiceKeyStore = getConfigurationTokenServiceKeyStore();
		if (tokenServiceKeyStore != null) {
			final String tokenServiceKeyStorePassword =
					getConfigurationProperty("tokenService.KeyStorePassword");
			return createKeyManager(tokenServiceKeyStore, tokenServiceKeyStorePassword != null ? tokenServiceKeyStorePassword.toCharArray() : null);
		} else {
			return null;
		}
	}
}
