/*
 * Builds HTTP authentication headers for connectivity requests by asking a token or assertion
 * provider for a value and combining it with a fixed header name and prefix. Each method creates a
 * fresh provider per call, except the OAuth2 client credentials provider. That provider is one
 * static instance shared by every call on every instance. The single-argument app-to-app method
 * delegates to the two-argument one with a null destination.
 */
package com.sap.core.connectivity.apiext.impl.authentication;

import com.sap.core.connectivity.api.authentication.AuthenticationHeader;
import com.sap.core.connectivity.api.authentication.AuthenticationHeaderProvider;
import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth.OAuth2ClientCredentialsTokenProvider;
import com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth.OAuth2SAMLBearerAssertionProvider;
import com.sap.core.connectivity.apiext.impl.authentication.assertion.sap.SAPAssertionProvider;
import com.sap.engine.lib.security.login.SingleSignOnCredential;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

/**
 * The class provides utility method(s) returning one or more @AuthenticationHeader objects which can
 * be used by the application when requesting or consuming HTTP connections created by the Connectivity service.
 */
public class AuthenticationHeaderProviderImpl implements AuthenticationHeaderProvider {

	private static final String APP_TO_APP_SSO_HEADER_NAME = "Authorization";
	/**
	 * The trailing space separates the scheme from the token, so the header value reads "SAML2.0
	 * <token>".
	 */
	private static final String SAML2_TOKEN_TYPE = "SAML2.0 ";

	/**
	 * The value of this header is "<credential type> <Base64 of credential value>", built in
	 * getPrincipalPropagationHeader.
	 */
	private static final String PRINCIPAL_PROPAGATION_HEADER_NAME = "SAP-Connectivity-Authentication";
	
	private static final String SAP_ASSERTION_HEADER_KEY = "Cookie";
	/**
	 * The assertion travels as a cookie, so the header is "Cookie: MYSAPSSO2=<token>".
	 */
	private static final String SAP_ASSERTION_HEADER_PREFIX = "MYSAPSSO2=";
	
	private static final String OAUTH_ASSERTION_HEADER_KEY = "Authorization";
	private static final String OAUTH_SUCCESSFACTORS_HEADER_KEY = "X-SF-CT-API";
	/**
	 * Shared by both OAuth2 methods, and like the SAML2 prefix it ends in a space before the
	 * token.
	 */
	private static final String OAUTH_ASSERTION_HEADER_PREFIX = "Bearer ";
	/**
	 * Sent unchanged under X-SF-CT-API on every call to getOAuth2SAMLBearerAssertionHeaders.
	 */
	private static final String OAUTH_SUCCESSFACTORS_HEADER = "xxxxxx";
	
	/**
	 * A single static instance serves every getOAuth2ClientCredentialsHeader call on any instance
	 * of this class.
	 */
	private static final OAuth2ClientCredentialsTokenProvider oAuth2ClientCredentialsTokenProvider = new OAuth2ClientCredentialsTokenProvider();

	@Override
	public AuthenticationHeader getAppToAppSSOHeader(final String requestURL) {
		// A null destination means AppToAppSSOProvider skips the authentication-type check and
		// uses a null audience.
		return getApptoAppSSOHeader(requestURL, null);
	}

	@Override
	public AuthenticationHeader getApptoAppSSOHeader(final String requestURL, final DestinationConfiguration destinationConfiguration) {

		// A new provider is created per call, and it holds only static constants and a logger.
		final AppToAppSSOProvider appToAppSSOProvider = new AppToAppSSOProvider();
		final String saml2Token = appToAppSSOProvider.getSSOToken(requestURL, destinationConfiguration);
		// For a token "abc" the header becomes "Authorization: SAML2.0 abc".
		return new AuthenticationHeaderImpl(APP_TO_APP_SSO_HEADER_NAME, new StringBuilder(SAML2_TOKEN_TYPE).append(saml2Token).toString());
	}

	@Override
	public AuthenticationHeader getPrincipalPropagationHeader() {

		final PrincipalInformationProvider principalProvider = new PrincipalInformationProvider();
		// The credential is either the signed SAML2 credential with type "SAML2" or a JSON
		// serialization of the user's name and attributes with type "PrincipalPropagation".
		final SingleSignOnCredential singleSignOnCredential = principalProvider.getPrincipalCredentials();
		// Encoding as UTF-8 before Base64 keeps non-ASCII attribute values intact. For example, a
		// value "ab" gives the bytes 0x61 0x62.
		final byte[] tokenBytes = singleSignOnCredential.getValue().getBytes(Charset.forName("UTF-8"));

		final StringBuilder headerValue = new StringBuilder();
		headerValue.append(singleSignOnCredential.getType());
		headerValue.append(" ");
		// Those bytes become "YWI=", so the header value is, for example, "PrincipalPropagation
		// YWI=".
		headerValue.append(DatatypeConverter.printBase64Binary(tokenBytes));

		return new AuthenticationHeaderImpl(PRINCIPAL_PROPAGATION_HEADER_NAME, headerValue.toString());
	}

	@Override
	public AuthenticationHeader getSAPAssertionHeader(final DestinationConfiguration destinationConfiguration) {

		// The assertion is derived from the given destination's settings by SAPAssertionProvider.
		final SAPAssertionProvider sapAssertionProvider = new SAPAssertionProvider(destinationConfiguration);
		final String sapAssertionToken = sapAssertionProvider.getAssertionToken();
		return new AuthenticationHeaderImpl(SAP_ASSERTION_HEADER_KEY, new StringBuilder(SAP_ASSERTION_HEADER_PREFIX).append(sapAssertionToken).toString());
	}

    /**
	 * Builds the headers for OAuth2 SAML bearer assertion authentication.
	 *
	 * @param destinationConfiguration the destination configuration of the remote endpoint
	 * @return the SuccessFactors header followed by the bearer Authorization header
	 */
	@Override
	public List<AuthenticationHeader> getOAuth2SAMLBearerAssertionHeaders(final DestinationConfiguration destinationConfiguration) {

		final OAuth2SAMLBearerAssertionProvider oauthAssertionProvider = new OAuth2SAMLBearerAssertionProvider(destinationConfiguration);
		final String oauthAssertionToken = oauthAssertionProvider.getAssertionToken();
		// Capacity two matches the two headers added below.
		final List<AuthenticationHeader> authenticationHeaders = new ArrayList<>(2);
        authenticationHeaders.add(new AuthenticationHeaderImpl(OAUTH_SUCCESSFACTORS_HEADER_KEY, OAUTH_SUCCESSFACTORS_HEADER));
		authenticationHeaders.add(new AuthenticationHeaderImpl(OAUTH_ASSERTION_HEADER_KEY, new StringBuilder(OAUTH_ASSERTION_HEADER_PREFIX).append(oauthAssertionToken).toString()));
		return authenticationHeaders;
	}

	@Override
	public AuthenticationHeader getOAuth2ClientCredentialsHeader(final DestinationConfiguration destinationConfiguration) {

		// Delegates to the shared static provider, and the token is then prefixed with "Bearer "
		// under the Authorization header name.
		final String accessToken = oAuth2ClientCredentialsTokenProvider.getAccessToken(destinationConfiguration);
		return new AuthenticationHeaderImpl(OAUTH_ASSERTION_HEADER_KEY, new StringBuilder(OAUTH_ASSERTION_HEADER_PREFIX).append(accessToken).toString());
	}
}
