/*
 * Sets up basic authentication on a destination's HTTP context. authenticate first makes sure a
 * credentials provider is present, installing a read-only one that forwards lookups to the
 * context's default provider. Then, unless the Preemptive property is false, it puts a BasicScheme
 * for the destination host into a fresh auth cache, so HttpClient can send credentials without
 * waiting for a challenge. validateDestinationProperties separately rejects destinations whose
 * User or Password is missing or empty.
 */
package com.sap.core.connectivity.httpdestination.impl.auth;

import com.sap.core.connectivity.httpdestination.common.HttpDestinationContext;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.common.InvalidDestinationPropertiesException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.protocol.HttpContext;

/**
 * Prepares and configures the {@code HttpClient} to use basic authentication. The {@code Preemptive} property is used to determine
 * whether preemptive basic authentication should be used.
 *
 */
public class BasicAuthenticator extends AbstractAuthenticator {

	private final Logger log = Logger.getLogger(BasicAuthenticator.class.getName());

	@Override
	public String getType() {
		return "BasicAuthentication";
	}

	@Override
	public void authenticate(final HttpDestinationContext context) throws SecurityException {
		// Runs whether or not preemptive mode is on, so credentials are available when the server
		// issues a challenge.
		prepareContext(context);
		final HttpDestinationInfo info = context.getHttpDestinationInfo();
		if (isPreemptive(info)) {
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "Enabling preemptive authentication");
			}
			// The URL is parsed only on the preemptive path; a malformed destination URL then
			// surfaces as IllegalArgumentException from authenticate.
			final URL url = getUrl(info);
			authenticatePreemptiveAuth(context, url);
		}
	}

	private void prepareContext(final HttpDestinationContext context) {
		final CredentialsProvider credentialsProvider = (CredentialsProvider) context
				.getAttribute(HttpClientContext.CREDS_PROVIDER);
		// An existing provider is kept; otherwise the default provider is captured now and later
		// lookups go to it.
		if (credentialsProvider == null) {
			final CredentialsProvider defaultCredentialsProvider = context.getDefaultCredentialsProvider();

			context.setAttribute(HttpClientContext.CREDS_PROVIDER, new BasicCredentialsProvider() {

				@Override
				public void setCredentials(final AuthScope authscope, final Credentials credentials) {
					if (log.isLoggable(Level.FINE)) {
						log.log(Level.FINE, "The creadentials provider is read only, so ignore the operation");
					}
				}

				@Override
				public Credentials getCredentials(final AuthScope authscope) {
					return defaultCredentialsProvider.getCredentials(authscope);
				}

				@Override
				public String toString() {
					return defaultCredentialsProvider.toString();
				}
			});
		}
	}

	private void authenticatePreemptiveAuth(final HttpContext context, final URL url) {
		final AuthCache authCache = new BasicAuthCache();
		final BasicScheme basicAuth = new BasicScheme();
		// The cache key is built from the destination URL's host, port and protocol; a URL without
		// an explicit port yields -1 from getPort.
		authCache.put(new HttpHost(url.getHost(), url.getPort(), url.getProtocol()), basicAuth);

		// This new cache replaces any auth cache already on the context.
		context.setAttribute(HttpClientContext.AUTH_CACHE, authCache);
	}

	private boolean isPreemptive(final HttpDestinationInfo info) {
		// Examples: missing or empty gives true, "false" gives false, "true" gives true, while
		// "TRUE" or "yes" throws, because the match against Boolean's strings is exact.
		final String preemptive = info.getProperty("Preemptive");
		if (preemptive == null || preemptive.isEmpty()) {
			return true; // default value for the 'Preemptive' property is true
		} else if (Boolean.FALSE.toString().equals(preemptive)) {
			return false;
		} else if (Boolean.TRUE.toString().equals(preemptive)) {
			return true;
		} else {
			throw new IllegalArgumentException(
					"Unsupported value for the preemptive property, it should only be true or false");
		}
	}

	@Override
	public void validateDestinationProperties(final HttpDestinationInfo destinationInfo)
			throws UnsupportedOperationException, InvalidDestinationPropertiesException {
		final Properties properties = destinationInfo.getProperties();
		// Only User and Password are checked here; the other accepted properties are optional.
		if (isValueEmpty(properties, "User")
				|| isValueEmpty(properties, "Password")) {
			throw new InvalidDestinationPropertiesException(
					"Authentication is BASIC, but no user and password supplied");
		}
	}

	@Override
	protected void populateAcceptedAttributeNames(final Collection<String> acceptedAttributeNames) {
		acceptedAttributeNames.add("User");
		acceptedAttributeNames.add("Password");
		acceptedAttributeNames.add("TrustStoreLocation");
		acceptedAttributeNames.add("TrustStorePassword");
		acceptedAttributeNames.add("TrustAll");
		acceptedAttributeNames.add("Preemptive");
		acceptedAttributeNames.add("HostnameVerifier");
	}

	@Override
	protected void populateRequiredAttributeNames(final Collection<String> requiredAttributeNames) {
		requiredAttributeNames.add("User");
		requiredAttributeNames.add("Password");
	}

	private URL getUrl(final HttpDestinationInfo info) {
		try {
			return new URL(info.getDestinationUrl());
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("Malformed destination URL", e);
		}
	}

	private boolean isValueEmpty(final Properties destinationProperties, final String key) {
		// A missing key and an empty value count alike; Properties.getProperty also returns null
		// for a non-String value, which therefore counts as empty too.
		if (!destinationProperties.containsKey(key)) {
			return true;
		}
		final String value = destinationProperties.getProperty(key);
		return value == null || value.isEmpty();
	}
}
