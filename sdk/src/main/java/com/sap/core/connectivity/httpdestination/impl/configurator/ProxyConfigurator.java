/*
 * Chooses how the HTTP client reaches its target through a proxy. Destinations whose
 * Authentication property is InternalSystemAuthentication take a separate path, which reads a
 * fixed host:port system proxy and optional credentials from the SystemProxy properties. All other
 * destinations first get warnings for the legacy Proxy, ProxyUser and ProxyPassword properties,
 * then branch on the destination's proxy type. In that branch only INTERNET changes the builder,
 * by installing a route planner over the JVM default ProxySelector. A bad system proxy value is
 * logged and skipped rather than thrown.
 */
package com.sap.core.connectivity.httpdestination.impl.configurator;

import com.sap.core.connectivity.httpdestination.common.HttpClientBuilderWrapper;
import com.sap.core.connectivity.httpdestination.common.HttpClientConfigurator;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.common.ProxyType;

import java.net.ProxySelector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;

public class ProxyConfigurator implements HttpClientConfigurator {

    private static final Logger logger = Logger.getLogger(ProxyConfigurator.class.getName());

    // Receives the system proxy credentials for S2S configuration
    private CredentialsProvider credentialsProvider = null;

    public ProxyConfigurator(CredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    @Override
    public void configure(HttpClientBuilderWrapper builder, HttpDestinationInfo destinationInfo) {

        // The raw Authentication property is compared here, not the attached authenticator's type,
        // so the system path depends only on this property text.
        String authType = destinationInfo.getProperty("Authentication");

        // The early return skips both the legacy-property warnings and the proxy type switch, so
        // ProxyType has no effect for these destinations.
        if ("InternalSystemAuthentication".equals(authType)) {
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, "S2S proxy configuration will be performed " + authType);
            }
            // Examine SystemProxy property to configure system proxy for S2S
            // cc destination
            this.configureProxyForSystemDestination(builder, destinationInfo);
            return;
        }

        checkForProxyProperty(destinationInfo);

        ProxyType proxyType = destinationInfo.getProxyType();

        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, "Proxy type being used is {0}", proxyType);
        }

        // ON_PREMISE and INTERNAL only log, and the builder keeps whatever route settings it
        // already had. Any other value falls into the empty default and is likewise left
        // unchanged.
        switch (proxyType) {
            case ON_PREMISE:
                if (logger.isLoggable(Level.FINE)){
                    logger.log(Level.FINE, "No proxy is going to be configured for on-premise destination.");
                }
                break;

            case INTERNET:
                configureProxyForInternetDestination(builder, destinationInfo);
                break;

            case INTERNAL:
                if (logger.isLoggable(Level.FINE)){
                    logger.log(Level.FINE, "No proxy is going to be configured since the destination is internal.");
                }
                break;

            default:
        }
    }

    private void configureProxyForSystemDestination(HttpClientBuilderWrapper builder,
            HttpDestinationInfo httpDestinationInfo) {

        // The expected form is host:port; for example, proxyhost:3128 gives host proxyhost and
        // port 3128.
        String proxyUrl = httpDestinationInfo.getProperty("SystemProxy");

        String proxyUser = httpDestinationInfo.getProperty("SystemProxyUser");

        String proxyPass = httpDestinationInfo.getProperty("SystemProxyPassword");

        // Attempt system proxy configuration
        if (proxyUrl != null && !proxyUrl.isEmpty()) {
            // split(":") must give exactly two parts. proxyhost alone, or proxyhost: with a
            // trailing colon, gives one part. A value with more colons, such as a scheme-prefixed
            // or IPv6 form, gives three or more. All of these are logged as SEVERE and no proxy is
            // set.
            String[] hostPort = proxyUrl.split(":");
            if (hostPort.length != 2) {
                logger.log(Level.SEVERE,
                        String.format("Ignore invalid system proxy value: %s, no system proxy is configured.",
                                proxyUrl));
                return;
            }

            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, "Will configure system proxy:");

                // Only the proxy URL and user are logged; the password is not written to the log.
                logger.log(Level.FINE, "System proxy: " + proxyUrl);
                logger.log(Level.FINE, "System proxy user: " + proxyUser);
            }

            String proxyHost = hostPort[0];
            String proxyPortStr = hostPort[1];

            try {
                // A non-numeric port such as proxyhost:abc throws here and lands in the catch
                // below before any credentials or proxy are set, so nothing is changed.
                int proxyPort = Integer.parseInt(proxyPortStr);

                // Add credentials provider only if user is specified
                if (proxyUser != null) {
                    // The scope is the proxy's own host and port, so these credentials answer a
                    // challenge from the proxy rather than from the target server; a null password
                    // is passed on as given.
                    AuthScope authScope = new AuthScope(proxyHost, proxyPort);
                    UsernamePasswordCredentials usernamePasswordCredentials = new UsernamePasswordCredentials(proxyUser,
                            proxyPass);

                    credentialsProvider.setCredentials(authScope, usernamePasswordCredentials);
                }

                // This path sets a fixed proxy host on the builder, whereas the internet path
                // installs a route planner.
                HttpHost proxy = new HttpHost(proxyHost, proxyPort);

                builder.setProxy(proxy);

                if (logger.isLoggable(Level.FINE)) {
                    logger.log(Level.FINE, "System Proxy is configured.");
                }
            } catch (NumberFormatException ex) {
                logger.log(Level.SEVERE,
                        String.format("Ignore invalid system proxy value: %s, no system proxy is configured.",
                                proxyUrl));
            }
        } else {
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, "No system proxy is configured.");
            }
        }
    }

    private void configureProxyForInternetDestination(HttpClientBuilderWrapper builder, HttpDestinationInfo destinationInfo){
        // SystemDefaultRoutePlanner asks the ProxySelector for each route, so JVM proxy settings
        // decide whether a proxy is used, and the connection is direct when the selector returns
        // none.
        ProxySelector proxySelector = ProxySelector.getDefault();
        SystemDefaultRoutePlanner routePlanner = new SystemDefaultRoutePlanner(proxySelector);
        builder.setRoutePlanner(routePlanner);

        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, "Configured internet proxy to use ProxySelector");
        }
    }

    private void checkForProxyProperty(HttpDestinationInfo httpDestinationInfo) {
        // Only warns: in this class these legacy values are never applied, and proxy behaviour for
        // non-system destinations comes from ProxyType alone.
        String warningMessage = "Property %s is not supported any longer. "
                + "Instead, proxy can be configured by specifying property ProxyType. "
                + "Possible values are Internet, OnPremise and Internal. See documentation for more details.";

        // Each of the three properties is checked on its own, so a destination with all three set
        // logs three warnings; null or empty values produce no warning.
        String proxy = httpDestinationInfo.getProperty("Proxy");
        if (proxy != null && !proxy.isEmpty() && logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(warningMessage, "Proxy"));
        }

        String proxyUser = httpDestinationInfo.getProperty("ProxyUser");
        if (proxyUser != null && !proxyUser.isEmpty() && logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(warningMessage, "ProxyUser"));
        }

        String proxyPassword = httpDestinationInfo.getProperty("ProxyPassword");
        if (proxyPassword != null && !proxyPassword.isEmpty() && logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(warningMessage, "ProxyPassword"));
        }

    }
}
