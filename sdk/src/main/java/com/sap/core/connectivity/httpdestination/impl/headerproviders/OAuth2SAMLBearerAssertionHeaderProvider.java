/*
 * Sends an OAuth2 SAML bearer assertion as "Authorization: Bearer <token>", with a fixed
 * X-SF-CT-API header added alongside it. The public constructor builds the assertion provider from
 * the configuration provider, destination properties and configuration level. The protected one
 * accepts a ready provider, which lets subclasses supply their own.
 */
package com.sap.core.connectivity.httpdestination.impl.headerproviders;

import com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth.OAuth2SAMLBearerAssertionProvider;
import com.sap.core.connectivity.destinations.configuration.ConfigurationProvider;

import java.util.Properties;

import org.apache.http.HttpRequest;

public class OAuth2SAMLBearerAssertionHeaderProvider extends AbstractAssertionHeaderProvider {

    protected static final String ASSERTION_HEADER_KEY = "Authorization";
    protected static final String SUCCESSFACTORS_HEADER_KEY = "X-SF-CT-API";
    protected static final String ASSERTION_HEADER_PREFIX = "Bearer ";
    /**
     * This value is sent unchanged on every request.
     */
    protected static final String SUCCESSFACTORS_HEADER = "xxxxxx";

    public OAuth2SAMLBearerAssertionHeaderProvider(ConfigurationProvider configurationProvider, Properties destinationProperties, String configurationLevel) {
        this(new OAuth2SAMLBearerAssertionProvider(configurationProvider, destinationProperties, configurationLevel));
    }

    protected OAuth2SAMLBearerAssertionHeaderProvider(OAuth2SAMLBearerAssertionProvider oauth2SAMLBearerAssertionProvider) {
        super(oauth2SAMLBearerAssertionProvider);
    }

    @Override
    protected void injectHeaders(HttpRequest request, String assertionToken) {
        // The fixed header is added before Authorization. Both use addHeader, so existing headers
        // with the same names are kept.
        request.addHeader(SUCCESSFACTORS_HEADER_KEY, SUCCESSFACTORS_HEADER);
        // Example: token "abc" yields "Bearer abc". A null token is concatenated as the text
        // "Bearer null".
        request.addHeader(ASSERTION_HEADER_KEY, ASSERTION_HEADER_PREFIX + assertionToken);
    }

}
