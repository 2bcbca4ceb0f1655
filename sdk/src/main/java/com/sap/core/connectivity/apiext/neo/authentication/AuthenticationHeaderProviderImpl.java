/*
 * Builds HTTP authentication headers for outgoing calls by asking assertion providers, created per
 * call by an AssertionProviderFactoryImpl, for a token and wrapping it as a header name and value.
 * OAuth2 SAML bearer headers come from the superclass, with one fixed header appended. App-to-app
 * SSO yields an Authorization header and SAP assertion yields a Cookie header. Provider exceptions
 * propagate unchanged to the caller.
 */
package com.sap.core.connectivity.apiext.neo.authentication;

import com.sap.core.connectivity.api.authentication.AuthenticationHeader;
import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.impl.authentication.AbstractAuthenticationHeaderProvider;
import com.sap.core.connectivity.apiext.impl.authentication.AuthenticationHeaderImpl;
import com.sap.core.connectivity.apiext.impl.authentication.assertion.AssertionProvider;
import com.sap.core.connectivity.apiext.neo.authentication.assertion.AssertionProviderFactoryImpl;

import java.util.List;

public class AuthenticationHeaderProviderImpl extends
        AbstractAuthenticationHeaderProvider {

    private static final String OAUTH_SUCCESSFACTORS_HEADER_KEY = "X-SF-CT-API";
    private static final String OAUTH_SUCCESSFACTORS_HEADER = "xxxxxx";
    private static final String APP_TO_APP_SSO_HEADER_NAME = "Authorization";
    /**
     * The trailing space separates the token type from the token in the Authorization value.
     */
    private static final String SAML2_TOKEN_TYPE = "SAML2.0 ";
    private static final String SAP_ASSERTION_HEADER_KEY = "Cookie";
    private static final String SAP_ASSERTION_HEADER_PREFIX = "MYSAPSSO2=";

    public AuthenticationHeaderProviderImpl() {
        this(new AssertionProviderFactoryImpl());
    }

    /**
     * Package-private so a caller in the same package can supply its own factory instance. The
     * public constructor uses a new default one.
     */
    AuthenticationHeaderProviderImpl(
            AssertionProviderFactoryImpl assertionProviderFactory) {
        super(assertionProviderFactory);
    }

    /**
     * Narrows the type so the app-to-app and SAP assertion factory methods can be reached. The
     * cast holds while the superclass returns the instance passed to it, since both constructors
     * pass an AssertionProviderFactoryImpl.
     */
    @Override
    protected AssertionProviderFactoryImpl getAssertionProiderFactory() {
        return (AssertionProviderFactoryImpl) super
                .getAssertionProiderFactory();
    }

    /**
     * Adds to the list the superclass returns, so that list must accept additions.
     */
    @Override
    public List<AuthenticationHeader> getOAuth2SAMLBearerAssertionHeaders(
            DestinationConfiguration destinationConfiguration) {
        List<AuthenticationHeader> authenticationHeaders = super
                .getOAuth2SAMLBearerAssertionHeaders(destinationConfiguration);
        authenticationHeaders.add(new AuthenticationHeaderImpl(
                OAUTH_SUCCESSFACTORS_HEADER_KEY, OAUTH_SUCCESSFACTORS_HEADER));
        return authenticationHeaders;
    }

    /**
     * A null destination makes AppToAppSSOProvider skip its authentication-type check and issue
     * the token with no audience.
     */
    public AuthenticationHeader getAppToAppSSOHeader(String requestURL) {
        return getApptoAppSSOHeader(requestURL, null);
    }

    /**
     * For example, token T becomes the header "Authorization: SAML2.0 T".
     */
    public AuthenticationHeader getApptoAppSSOHeader(String requestURL,
            DestinationConfiguration destinationConfiguration) {
        // Create the provider
        AssertionProvider<String> assertionProvider = getAssertionProiderFactory()
                .createAppToAppSSOProvider(requestURL, destinationConfiguration);
        // Get SAML2 from the provider
        String saml2Token = assertionProvider.getAssertion();

        // Wrap the SAML2 as Authorization header
        return new AuthenticationHeaderImpl(APP_TO_APP_SSO_HEADER_NAME,
                SAML2_TOKEN_TYPE + saml2Token);
    }

    /**
     * For example, assertion A becomes the header "Cookie: MYSAPSSO2=A".
     */
    public AuthenticationHeader getSAPAssertionHeader(
            DestinationConfiguration destinationConfiguration) {
        // Create the provider
        AssertionProvider<String> assertionProvider = getAssertionProiderFactory()
                .createSAPAssertionProvider(destinationConfiguration);
        // Get SAP Assertion from the provider
        String sapAssertion = assertionProvider.getAssertion();
        // Wrap the SAP Assertion as Cookie header
        return new AuthenticationHeaderImpl(SAP_ASSERTION_HEADER_KEY,
                SAP_ASSERTION_HEADER_PREFIX + sapAssertion);
    }
}
