/*
 * Sets up HTTP basic authentication for a destination. For HTTPS destinations it first installs
 * trust-store based TLS on the builder. It then builds an auth scope from the destination URL's
 * host and port. When both the User and Password properties are present, it stores them in the
 * shared credentials provider under that scope. The credentials never go to the builder directly,
 * only into the provider.
 */
package com.sap.core.connectivity.httpdestination.impl.configurator;

import com.sap.core.connectivity.api.DestinationException;
import com.sap.core.connectivity.httpdestination.common.HttpClientBuilderWrapper;
import com.sap.core.connectivity.httpdestination.common.HttpClientConfigurator;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.impl.HttpsConfigurator;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;

final class BasicAuthenticatorConfigurator implements HttpClientConfigurator {
    private static final Logger logger = Logger.getLogger(BasicAuthenticatorConfigurator.class.getName());

    /**
     * Supplied by AuthenticatorConfigurator; each configure call that finds credentials writes one
     * entry keyed by the destination's scope, and entries from earlier calls stay in the provider.
     */
    private CredentialsProvider credentialsProvider;

    public BasicAuthenticatorConfigurator(CredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    @Override
    public void configure(HttpClientBuilderWrapper builder, HttpDestinationInfo destinationInfo)
            throws DestinationException {
        // Only the trust store is enabled here, unlike the client-certificate path, which also
        // enables the key store. For plain HTTP this configurator sets nothing on the builder.
        if (destinationInfo.isSecure()) {
            HttpsConfigurator configurator = new HttpsConfigurator(destinationInfo);
            configurator.useTrustStore();
            configurator.configure(builder);
        }

        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE,
                    String.format("Configuring basic authentication for destination with name %s",
                            destinationInfo.getName()));
        }

        // The scope is computed before the credentials check, so a malformed URL fails with
        // DestinationException even when no User or Password is set.
        AuthScope authscope = getScope(destinationInfo);
        Credentials credentials = getCredentials(destinationInfo);
        // Missing credentials are not an error: the method returns after logging and leaves the
        // provider untouched.
        if (null == credentials) {
            if (logger.isLoggable(Level.FINE)) {
                logger.log(
                        Level.FINE,
                        String.format(
                                "There are no credentials set for AuthScope [%s:%d]. Skipping credentials config.",
                                authscope.getHost(), authscope.getPort()));
            }
            return;
        }

        this.credentialsProvider.setCredentials(authscope, credentials);
        if (logger.isLoggable(Level.FINE)) {
            logger.log(
                    Level.FINE,
                    String.format(
                    "Configured credentials for auth scope [%s] and destination with name [%s]",
                    authscope.toString(), destinationInfo.getName()));
        }
    }

    private AuthScope getScope(HttpDestinationInfo info) throws DestinationException {
        URL url = getUrl(info);
        // URL.getPort() is -1 when the URL has no explicit port, and HttpClient's AuthScope treats
        // -1 as any port, so those credentials then match every port of that host.
        return new AuthScope(url.getHost(), url.getPort());
    }

    private URL getUrl(HttpDestinationInfo info) throws DestinationException {
        try {
            return new URL(info.getDestinationUrl());
        } catch (MalformedURLException e) {
            throw new DestinationException("Malformed destination URL", e);
        }
    }

    private Credentials getCredentials(HttpDestinationInfo info) {
        String username = info.getProperty("User");
        String password = info.getProperty("Password");

        // Both values must be non-null. A User without a Password property, or the reverse, yields
        // no credentials, while empty strings still count as present.
        if (username != null && password != null) {
            return new UsernamePasswordCredentials(username, password);
        } else {
            return null;
        }
    }
}
