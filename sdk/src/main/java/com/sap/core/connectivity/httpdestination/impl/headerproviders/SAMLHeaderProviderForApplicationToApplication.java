/*
 * Asks the platform SAML2 token service for an SSO token bound to the request's URI and sends it
 * as "Authorization: SAML2.0 <token>". The connectionInfo argument is not used.
 */
package com.sap.core.connectivity.httpdestination.impl.headerproviders;

import com.sap.core.connectivity.httpdestination.common.HeaderGenerationException;
import com.sap.core.connectivity.httpdestination.common.HeaderProvider;
import com.sap.core.connectivity.httpdestination.common.HttpConnectionInfo;
import com.sap.core.jpaas.security.saml2.service.SAML2TokenService;
import com.sap.security.saml2.lib.common.SAML2Exception;

import org.apache.http.HttpRequest;

public class SAMLHeaderProviderForApplicationToApplication implements HeaderProvider {
    private static final String SAML_HEADER_KEY = "Authorization";
    private static final String SAML_PREFIX = "SAML2.0 ";

    @Override
    public void injectHeaders(HttpConnectionInfo connectionInfo, HttpRequest request) throws HeaderGenerationException {
        try {
            // getUri returns the request line's URI exactly as the request was built, relative
            // path or absolute URL, and that string is what the token is generated for.
            String requestURL = request.getRequestLine().getUri();
            String saml2Token = SAML2TokenService.getInstance().generateSSOToken(requestURL);
            request.addHeader(SAML_HEADER_KEY, SAML_PREFIX + saml2Token);
        }
        catch (SAML2Exception e) {

            // Only e.toString() is kept, and the SAML2Exception is not chained as cause, so its
            // stack trace is not reachable from the new exception.
            throw new HeaderGenerationException(e.toString());
        }
    }
}
