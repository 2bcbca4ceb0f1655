/*
 * Turns a user id into an OAuth access token in two steps. It fills SAML bearer assertion data
 * from the destination configuration and has the bearer generation service produce an assertion
 * string. It then POSTs that assertion, Base64-encoded, as a form to the token service and parses
 * the JSON reply into a token. The constructor validates the destination properties and reads them
 * into a configuration once; later generateOAuthToken calls only read that configuration and the
 * caller-supplied HTTP client, so one instance serves many users. Token request failures reach
 * callers as OAuthTokenGenerationException.
 */
package com.sap.core.connectivity.httpdestination.impl.headerproviders.oauth;

import com.google.gson.Gson;
import com.sap.core.connectivity.destinations.configuration.DestinationRuntimeException;
import com.sap.core.jpaas.security.saml2.service.SAML2BearerAssertionData;
import com.sap.core.jpaas.security.saml2.service.SAML2BearerGenerationService;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2Utils;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * 
 * Single point of responsibility for the following work:
 * * Generate temporary SAML 2.0 Bearer Assertion by using the SAML2 bearer generation service.
 * * Request OAuth 2.0 token by POSTing a request to the token service and parsing the response.
 * 
 *
 */
class OAuthTokenGenerator {

	private static final Logger log = Logger.getLogger(OAuthTokenGenerator.class);

	/**
	 * Read timeout of 30000 ms for the token POST, applied to the request parameters rather than
	 * to the shared client.
	 */
	private static final Integer TOKEN_SERVICE_SOCKET_TIMEOUT = new Integer(30000);
	private static final String OAUTH_GRANT_TYPE_SAML2_BEARER = "urn:ietf:params:oauth:grant-type:saml2-bearer";
	
	/**
	 * Used only to label debug log lines.
	 */
	private final String destinationName;
	private final OAuthConfiguration configuration;
	private final HttpClient tokenServiceClient;
	
	OAuthTokenGenerator(Properties destinationProperties, HttpClient tokenServiceClient) {
		// Validation inside this call can throw before the client and name are assigned.
		this.configuration = this.initOAuthConfiguration(destinationProperties);
		this.tokenServiceClient = tokenServiceClient;
		this.destinationName = destinationProperties.getProperty("Name");
	}
	
	/**
	 * Copies the destination properties into a configuration, and properties that are missing stay
	 * null. The nameQualifier property feeds userScopeQualifier.
	 */
	private OAuthConfiguration initOAuthConfiguration(Properties destinationProperties) {
		
		this.validateConfiguration(destinationProperties);
		
		OAuthConfigurationBuilder oAuthConfigurationBuilder = new OAuthConfigurationBuilder();
		
		oAuthConfigurationBuilder.setAudience(destinationProperties.getProperty("audience"));
		oAuthConfigurationBuilder.setClientKey(destinationProperties.getProperty("clientKey"));
		oAuthConfigurationBuilder.setTokenServiceURL(destinationProperties.getProperty("tokenServiceURL"));
		oAuthConfigurationBuilder.setTokenServiceUser(destinationProperties.getProperty("tokenServiceUser"));
		oAuthConfigurationBuilder.setTokenServicePassword(destinationProperties.getProperty("tokenServicePassword"));
		oAuthConfigurationBuilder.setUserScopeQualifier(destinationProperties.getProperty("nameQualifier"));
		oAuthConfigurationBuilder.setCompanyId(destinationProperties.getProperty("companyId"));
		oAuthConfigurationBuilder.setAssertionIssuer(destinationProperties.getProperty("assertionIssuer"));
		oAuthConfigurationBuilder.setScope(destinationProperties.getProperty("scope"));
		oAuthConfigurationBuilder.setAuthnContextClassRef(destinationProperties.getProperty("authnContextClassRef"));
		oAuthConfigurationBuilder.setNameIdFormat(destinationProperties.getProperty("nameIdFormat"));
		oAuthConfigurationBuilder.setUserIdSource(destinationProperties.getProperty("userIdSource"));
	
		return oAuthConfigurationBuilder.build();
	}

	private void validateConfiguration(Properties destinationProperties) {
		// Only non-empty values count, so userIdSource set to an empty string alongside SystemUser
		// passes, while both being non-empty throws.
		if (this.configurationPropertyInitialized(destinationProperties.getProperty("userIdSource")) && 
				this.configurationPropertyInitialized(destinationProperties.getProperty("SystemUser")))
			throw new DestinationRuntimeException(MessageFormat.format("Cannot generate OAuth 2.0 SAML Bearer Assertion because of an invalid configuration. "
					+ "{0} can not be used in conjunction with {1}", "userIdSource", "SystemUser"));
	}
	
	/**
	 * Builds the assertion data from the configuration plus the given user id, has the bearer
	 * generation service produce the assertion string, then exchanges it for a token. Its own
	 * exception passes through unchanged. Any other exception, including I/O errors from the POST,
	 * is wrapped with a fixed message.
	 */
	public OAuthToken generateOAuthToken(String userId) throws OAuthTokenGenerationException {
		try {
			SAML2BearerAssertionData data = new SAML2BearerAssertionData();
			data.setUserId(userId);
			data.setNameQualifier(this.configuration.getUserScopeQualifier());

			// The token service URL is also used as recepientURI
			data.setRecepientURI(this.configuration.getTokenServiceURL());

			data.setAssertionIssuer(this.configuration.getAssertionIssuer());

			// These three optional fields are left unset on the data object unless they are
			// non-empty.
			if (this.configurationPropertyInitialized(this.configuration.getAuthnContextClassRef())) {
				data.setAuthnContextClassRef(this.configuration.getAuthnContextClassRef());
			}

			if (this.configurationPropertyInitialized(this.configuration.getNameIdFormat())) {
				data.setNameIDFormat(this.configuration.getNameIdFormat());
			}

			if (this.configurationPropertyInitialized(this.configuration.getUserIdSource())) {
				data.setUserIDSource(this.configuration.getUserIdSource());
			}

			Map<String, List<Object>> attributes = new HashMap<String, List<Object>>();
			// The client key goes into the assertion as a single-valued client_id attribute and is
			// also sent as a form parameter of the same name.
			attributes.put("client_id", Collections.singletonList(this.configuration.getClientKey()));
			data.setAttributes(attributes);

			// Set the SAML Assertion audience
			data.setAudience(this.configuration.getAudience());

			String samlAssertion = SAML2BearerGenerationService.getInstance().generateBearerAsserion(data);

			//request oAuth token from the token service
			return this.retrieveOAuthToken(samlAssertion);
			
		} catch(OAuthTokenGenerationException e) {
			// Rethrown as is, since the broader catch below would otherwise wrap it and replace
			// its specific message.
			throw e;
		} catch (Exception e) {
			throw new OAuthTokenGenerationException("Could not add OAuth 2.0 SAML Bearer Assertion header.", e);
		}
	}

	/**
	 * True only for a non-null, non-empty string; a value of a single space counts as set.
	 */
	private boolean configurationPropertyInitialized(String property) {
		
		if(property == null || property.isEmpty())
			return false;
		else
			return true;
	}
	
	/**
	 * Sends the form POST, logs the response, rejects anything but a JSON 200 reply, and turns the
	 * parsed access_token and expires_in into a token.
	 */
	private OAuthToken retrieveOAuthToken(final String samlAssertion) throws OAuthTokenGenerationException, ParseException, IOException, SAML2Exception {
		
		if (log.isDebugEnabled())
			log.debug(new StringBuilder("OAuth 2.0 Destination '")
				.append(this.destinationName)
				.append("' :Requesting OAuth 2.0 Authorization token from token service '")
				.append(this.configuration.getTokenServiceURL())
				.append("'.")
				.toString());

		HttpPost httpPost = new HttpPost(this.configuration.getTokenServiceURL());
		
		Credentials credentials = this.getCredentials();
		// Basic authentication is added only when a token service user is configured.
		if (credentials != null)
			httpPost.addHeader(BasicScheme.authenticate(credentials, "UTF-8", false));
		
		httpPost.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TOKEN_SERVICE_SOCKET_TIMEOUT);

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		if (this.configuration.getCompanyId() != null && !this.configuration.getCompanyId().isEmpty())
			params.add(new BasicNameValuePair(HttpRequestParameters.COMPANY_ID, this.configuration.getCompanyId()));

		if (this.configuration.getScope() != null && !this.configuration.getScope().isEmpty())
			params.add(new BasicNameValuePair(HttpRequestParameters.SCOPE, this.configuration.getScope()));

		params.add(new BasicNameValuePair(HttpRequestParameters.CLIENT_ID, this.configuration.getClientKey()));
		params.add(new BasicNameValuePair(HttpRequestParameters.GRANT_TYPE, OAUTH_GRANT_TYPE_SAML2_BEARER));
		// The assertion is Base64-encoded here and then URL-encoded as UTF-8 with the rest of the
		// form.
		params.add(new BasicNameValuePair(HttpRequestParameters.ASSERTION, SAML2Utils.encodeBase64AsString(samlAssertion)));

		UrlEncodedFormEntity requestContent = new UrlEncodedFormEntity(params, "UTF-8");
		httpPost.setEntity(requestContent);
		
		if (log.isDebugEnabled()) {
			// only parameter names are logged, the values contain the bearer assertion
			StringBuilder parameterNames = new StringBuilder();
			// With companyId and scope both set this logs company_id, scope, client_id,
			// grant_type, assertion; with neither, it logs client_id, grant_type, assertion.
			for (NameValuePair param : params) {
				if (parameterNames.length() > 0)
					parameterNames.append(", ");
				parameterNames.append(param.getName());
			}
			log.debug(new StringBuilder("OAuth 2.0 Destination '")
				.append(this.destinationName)
				.append("' :Token service POST parameters:")
				.append(parameterNames)
				.toString());
		}

		HttpResponse response = this.tokenServiceClient.execute(httpPost);

		this.logTokenResponseHeaders(response);
		
		// The body is read before the status check so that the error message below can include it.
		String responseString = this.readTokenServiceRespone(response);

		//if the request is not successful
		if (!this.isResponseOK(response)) {
			// The message names the URL and status code, then the raw body on its own line.
			throw new OAuthTokenGenerationException(String.format("Unexpected response from oAuth token service '%s': %s\n" + "%s",
								this.configuration.getTokenServiceURL(), response.getStatusLine().getStatusCode(), responseString));
		}
		
		Gson gson = new Gson();
		// Gson fills only the fields named access_token and expires_in and ignores other keys. An
		// empty body yields null, which the next check rejects.
		OAuth2Response oAuth2Response = gson.fromJson(responseString, OAuth2Response.class);

		if (oAuth2Response == null || oAuth2Response.access_token == null || oAuth2Response.access_token.isEmpty()) {
			throw new OAuthTokenGenerationException(new StringBuilder("Error getting oAuth token from token service '")
				.append(this.configuration.getTokenServiceURL())
				.append("'.")
				.toString());
		}
		
		// An absent expires_in stays -1, which OAuthToken replaces with one hour. 3600 seconds
		// becomes 3600000 ms, and 0 stays 0, meaning the token never expires.
		long expiresIn = -1;
		if (oAuth2Response.expires_in != null)
			expiresIn = oAuth2Response.expires_in * 1000; // convert seconds to milisseconds
		
		return new OAuthToken(oAuth2Response.access_token, expiresIn);
	}

	/**
	 * Returns null when no user is set; a missing password becomes an empty one.
	 */
	private Credentials getCredentials() {
		if (this.configuration.getTokenServiceUser() != null && !this.configuration.getTokenServiceUser().isEmpty()) {
			if (this.configuration.getTokenServicePassword() == null)
				return new UsernamePasswordCredentials(this.configuration.getTokenServiceUser(), "");
			else
				return new UsernamePasswordCredentials(this.configuration.getTokenServiceUser(), this.configuration.getTokenServicePassword());
		} else {
			return null;
		}
	}

	/**
	 * Logs the status code, the reason phrase and, when there is an entity, its content type, only
	 * at debug level.
	 */
	private void logTokenResponseHeaders(HttpResponse response) throws ParseException {
		if (log.isDebugEnabled()) {
			StatusLine statusLine = response.getStatusLine();
			HttpEntity entity = response.getEntity();

			log.debug(new StringBuilder("OAuth 2.0 Destination '")
				.append(this.destinationName)
				.append("' :Token service response code: ")
				.append(statusLine.getStatusCode())
				.append(" ")
				.append(statusLine.getReasonPhrase())
				.toString());
			
			if(entity!=null)
				log.debug(new StringBuilder("OAuth 2.0 Destination '")
				.append(this.destinationName)
				.append("' :Token service response content-type: ")
				.append(entity.getContentType())
				.toString());
		}
	}
	
	/**
	 * Returns an empty string when the response has no entity, otherwise the whole body as text.
	 */
	private String readTokenServiceRespone(HttpResponse response) throws ParseException,
		IOException {
		
		if (response.getEntity() != null) {
			String responseContent = EntityUtils.toString(response.getEntity());
			
			// the response body holds the access token, so only its length is logged
			if (log.isDebugEnabled())
				log.debug(new StringBuilder("OAuth 2.0 Destination '")
					.append(this.destinationName)
					.append("' :Token service response length: ")
					.append(responseContent.length())
					.toString());
			
			return responseContent;
		}
		
		return "";
	}

	/**
	 * Requires status 200, an entity, and a content type containing application/json. So
	 * application/json;charset=UTF-8 passes, while a 200 with text/plain or a 201 with JSON fails.
	 */
	private boolean isResponseOK(HttpResponse response) {
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK &&
				response.getEntity() != null && response.getEntity().getContentType() != null &&
				response.getEntity().getContentType().getValue().contains("application/json") ){
			return true;
		}else {
			return false;
		}
	}
	
	private static class HttpRequestParameters {
		
		static final String COMPANY_ID = "company_id";
		static final String SCOPE = "scope";
		static final String CLIENT_ID = "client_id";
		static final String GRANT_TYPE = "grant_type";
		static final String ASSERTION = "assertion";	
	}
	
	/**
	 * Field names must match the JSON keys; expires_in is a Long so that a missing value arrives
	 * as null.
	 */
	private static class OAuth2Response {
		public String access_token;
		public Long expires_in;
	}
}
