/*
 * Builds authentication headers for outgoing requests, one method per scheme. App-to-app SSO wraps
 * a SAML2 token from SAML2TokenService in an Authorization header. Principal propagation
 * Base64-encodes the current user's single sign-on credential behind its type. The SAP assertion
 * goes into a MYSAPSSO2 cookie, and OAuth2 SAML bearer returns a pair of headers. The class keeps
 * no state besides constants, and each call creates fresh helper objects.
 */
package com.sap.core.connectivity.apiext.cloud.javaweb.authentication;

import com.sap.core.connectivity.api.authentication.AuthenticationHeader;
import com.sap.core.connectivity.api.authentication.AuthenticationHeaderProvider;
import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.cloud.javaweb.authentication.assertion.oauth.OAuth2SAMLBearerAssertionProvider;
import com.sap.core.connectivity.apiext.cloud.javaweb.authentication.assertion.sap.SAPAssertionProvider;
import com.sap.core.jpaas.security.saml2.service.SAML2TokenService;
import com.sap.engine.lib.security.login.SingleSignOnCredential;
import com.sap.security.saml2.lib.common.SAML2Exception;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import org.apache.log4j.Logger;

/**
 * The AuthenticationHeaderProviderImpl implements methods which return the header of different types.
 *
 */
public class AuthenticationHeaderProviderImpl implements AuthenticationHeaderProvider {
    /**
     * A destination passed to getApptoAppSSOHeader must have Authentication=AppToAppSSO.
     */
    private final static String A2A_SSO_AUTHENTICATION_TYPE_KEY = "Authentication";
    private final static String A2A_SSO_AUTHENTICATION_TYPE_VALUE = "AppToAppSSO";
    private final static String APP_TO_APP_SSO_HEADER_NAME = "Authorization";

    /**
     * The trailing space separates the type from the token, as in "SAML2.0 <token>".
     */
    private final static String SAML2_TOKEN_TYPE = "SAML2.0 ";
    private final static String PRINCIPAL_PROPAGATION_HEADER_NAME = "SAP-Connectivity-Authentication";

    private final static String SAP_ASSERTION_HEADER_KEY = "Cookie";
    private final static String SAP_ASSERTION_HEADER_PREFIX = "MYSAPSSO2=";

    private final static String OAUTH_ASSERTION_HEADER_KEY = "Authorization";
    private final static String OAUTH_SUCCESSFACTORS_HEADER_KEY = "X-SF-CT-API";
    private final static String OAUTH_ASSERTION_HEADER_PREFIX = "Bearer ";
    /**
     * Fixed value sent under OAUTH_SUCCESSFACTORS_HEADER_KEY alongside every bearer token.
     */
    private final static String OAUTH_SUCCESSFACTORS_HEADER = "xxxxxx";

    private static final Logger logger = Logger.getLogger(AuthenticationHeaderProviderImpl.class);

    /**
     * @return The application headers for application to application authentication type
     */
    @Override
    public AuthenticationHeader getAppToAppSSOHeader(String requestURL) {
        // With a null destination there is no authentication type check and no audience.
        return getApptoAppSSOHeader(requestURL, null);
    }

    /** 
     * @return The application headers for application to application authentication type.
     */
    public AuthenticationHeader getApptoAppSSOHeader(String requestURL, DestinationConfiguration destination) {
        // The message is built only when debug logging is on.
        if (logger.isDebugEnabled()) {
            String dbgMsg = "Generating SAML2 response for request URL [" + requestURL + "]";
            if (destination != null) {
                dbgMsg += " and destination [" + destination.getProperty("Name") + "]";
            }
            logger.debug(dbgMsg);
        }
        String audience = null;
        if (destination != null) {
            String authType = destination.getProperty(A2A_SSO_AUTHENTICATION_TYPE_KEY);
            // equals is called on the constant, so a missing Authentication property (null) is
            // rejected too.
            if (!A2A_SSO_AUTHENTICATION_TYPE_VALUE.equals(authType)) {
                throw new AppToAppSSOAssertionProviderException("Invalid authentication type of the destination. " + "Expected type is: " + A2A_SSO_AUTHENTICATION_TYPE_VALUE);
            }
            // The audience may stay null and is passed to generateSSOToken that way.
            audience = destination.getProperty("saml2_audience");
            if (logger.isDebugEnabled() && (audience != null)) {
                logger.debug("Will issue saml2 response for audiende [" + audience + "]");
            }
        }
        try {
            String saml2Response = SAML2TokenService.getInstance().generateSSOToken(requestURL, audience);
            if (logger.isDebugEnabled()) {
                logger.debug("Issued saml2 response");
            }
            return new AuthenticationHeaderImpl(APP_TO_APP_SSO_HEADER_NAME, SAML2_TOKEN_TYPE + saml2Response);
        } catch (SAML2Exception e) {
            // The checked SAML2Exception is rethrown unchecked with its message and cause kept.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * @return The application headers for principal propagation
     * authentication type
     *
     */
    @Override
    public AuthenticationHeader getPrincipalPropagationHeader() {
        PrincipalInformationProvider principalProvider = new PrincipalInformationProvider();
        // Tries the session's SAML2 credential first and falls back to a JSON model of the current
        // user.
        SingleSignOnCredential singleSignOnCredential = principalProvider.getPrincipalCredentials();

        // Example: type "SAML2" and value "abc" give the header value "SAML2 YWJj".
        byte[] tokenBytes = singleSignOnCredential.getValue().getBytes(Charset.forName("UTF-8"));
        StringBuilder headerValue = new StringBuilder();
        headerValue.append(singleSignOnCredential.getType());
        headerValue.append(" ");
        headerValue.append(DatatypeConverter.printBase64Binary(tokenBytes));

        return new AuthenticationHeaderImpl(PRINCIPAL_PROPAGATION_HEADER_NAME, headerValue.toString());
    }

    /**
     * @return SAP Assertion Token header for the given destination configuration
     */
    @Override
    public AuthenticationHeader getSAPAssertionHeader(DestinationConfiguration destinationConfiguration) {

        SAPAssertionProvider sapAssertionProvider = new SAPAssertionProvider(destinationConfiguration);
        String sapAssertionToken = sapAssertionProvider.getAssertionToken();
        // Produces a header like "Cookie: MYSAPSSO2=<token>".
        return new AuthenticationHeaderImpl(SAP_ASSERTION_HEADER_KEY, SAP_ASSERTION_HEADER_PREFIX + sapAssertionToken);
    }

    /**
     * @return SAML OAuth Bearer Token headers for the given destination configuration
     */
    @Override
    public List<AuthenticationHeader> getOAuth2SAMLBearerAssertionHeaders(DestinationConfiguration destinationConfiguration) {
        OAuth2SAMLBearerAssertionProvider oauthAssertionProvider = new OAuth2SAMLBearerAssertionProvider(destinationConfiguration);
        String oauthAssertionToken = oauthAssertionProvider.getAssertionToken();

        // Capacity 2 matches the two headers added, the fixed one first and the bearer token
        // second.
        List<AuthenticationHeader> authenticationHeaders = new ArrayList<AuthenticationHeader>(2);

        authenticationHeaders.add(new AuthenticationHeaderImpl(OAUTH_SUCCESSFACTORS_HEADER_KEY, OAUTH_SUCCESSFACTORS_HEADER));
        // Produces a header like "Authorization: Bearer <token>".
        authenticationHeaders.add(new AuthenticationHeaderImpl(OAUTH_ASSERTION_HEADER_KEY, OAUTH_ASSERTION_HEADER_PREFIX + oauthAssertionToken));

        return authenticationHeaders;
    }

}
