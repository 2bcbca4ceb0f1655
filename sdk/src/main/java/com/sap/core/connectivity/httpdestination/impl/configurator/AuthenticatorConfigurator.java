/*
 * Routes client setup to a per-type configurator chosen from the authenticator attached to the
 * destination. The constructor builds a fixed table from type string to configurator once and
 * wraps it read-only. configure then looks up the authenticator's getType() value and hands the
 * builder and destination to the match. The credentials provider passed in reaches only the basic
 * configurator. Several type strings share one configurator instance, so any state such an
 * instance kept would be seen by all of those types.
 */
package com.sap.core.connectivity.httpdestination.impl.configurator;

import com.sap.core.connectivity.api.DestinationException;
import com.sap.core.connectivity.httpdestination.common.HttpClientBuilderWrapper;
import com.sap.core.connectivity.httpdestination.common.HttpClientConfigurator;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationAuthenticator;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.CredentialsProvider;

public final class AuthenticatorConfigurator implements HttpClientConfigurator {
    private static final Logger logger = Logger.getLogger(AuthenticatorConfigurator.class.getName());

    /**
     * Keys are authenticator type strings as returned by getType(); the map is read-only after
     * construction, and a type missing here makes configure fail.
     */
    private final Map<String, HttpClientConfigurator> authenticatorConfigurators;

    public AuthenticatorConfigurator(CredentialsProvider credentialsProvider) {
        Map<String, HttpClientConfigurator> configurators = initAuthConfigurators(credentialsProvider);

        authenticatorConfigurators = Collections.unmodifiableMap(configurators);
    }

    private Map<String, HttpClientConfigurator> initAuthConfigurators(CredentialsProvider credentialsProvider) {
        // Type names must match exactly, including case, because lookup is a plain HashMap get on
        // the getType() string.
        Map<String, HttpClientConfigurator> configurators = new HashMap<String, HttpClientConfigurator>();

        // One instance serves all five types, so they get identical client setup here: an HTTPS
        // trust store or a plain per-destination connection manager.
        DefaultAuthenticatorConfigurator defaultAuthenticatorConfigurator = new DefaultAuthenticatorConfigurator();
        configurators.put("AppToAppSSO", defaultAuthenticatorConfigurator);
        configurators.put("NoAuthentication", defaultAuthenticatorConfigurator);
        configurators.put("SAPAssertionSSO", defaultAuthenticatorConfigurator);
        configurators.put("OAuth2ClientCredentials", defaultAuthenticatorConfigurator);
        configurators.put("OAuth2SAMLBearerAssertion", defaultAuthenticatorConfigurator);

        // Only this configurator writes to the credentials provider, storing User and Password
        // under the destination's host and port.
        BasicAuthenticatorConfigurator basicAuthenticatorConfigurator = new BasicAuthenticatorConfigurator(
                credentialsProvider);
        configurators.put("BasicAuthentication", basicAuthenticatorConfigurator);

        ClientCertAuthenticatorConfigurator clientCertAuthenticatorConfigurator = new ClientCertAuthenticatorConfigurator();
        // Both authentication types share the client certificate configurator
        configurators.put("ClientCertificateAuthentication", clientCertAuthenticatorConfigurator);
        configurators.put("InternalSystemAuthentication", clientCertAuthenticatorConfigurator);

        // Registered so that PrincipalPropagation passes the lookup below; its configure leaves
        // the builder as it is.
        PrincipalPropagationAuthenticatorConfigurator principalPropagationAuthenticatorConfigurator = new PrincipalPropagationAuthenticatorConfigurator();
        configurators.put("PrincipalPropagation", principalPropagationAuthenticatorConfigurator);

        return configurators;
    }

    @Override
    public void configure(HttpClientBuilderWrapper builder, HttpDestinationInfo destinationInfo)
            throws DestinationException {
        // Two failure cases are kept apart. With no authenticator at all, the message reports the
        // raw Authentication property. With an authenticator whose type has no entry in the map,
        // the message reports that type.
        HttpDestinationAuthenticator authenticator = destinationInfo.getAuthenticator();
        if (authenticator == null) {
            throw new DestinationException(String.format(
                    "There is no registered authenticator for authentication type '%s'",
                    destinationInfo.getProperty("Authentication")));
        }

        HttpClientConfigurator authenticatorConfigurator = this.authenticatorConfigurators.get(authenticator.getType());
        if (authenticatorConfigurator == null) {
            throw new DestinationException("Unsupported authenticator type: " + authenticator.getType());
        }

        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format("Will use authenticator type '%s' with configurator '%s'",
                    authenticator.getType(), authenticatorConfigurator.getClass().getName()));
        }
        // Delegation is the last step, so any exception from the chosen configurator reaches the
        // caller unchanged.
        authenticatorConfigurator.configure(builder, destinationInfo);
    }
}
