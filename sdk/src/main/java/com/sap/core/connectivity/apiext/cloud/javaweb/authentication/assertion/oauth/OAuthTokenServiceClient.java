/*
 * Obtains an OAuth 2.0 access token for a user by exchanging a SAML 2.0 bearer assertion at a
 * token service. retrieveOAuthToken hands an Operation to the inherited execute, and that
 * Operation works on the connection it receives. First sendOAuthTokenRequest builds the form body
 * through getPostData, which calls getSAMLAssertion and encodePostData, and writes it. Then
 * readOAuthTokenResponse checks status and content type and parses the JSON with Gson. The
 * OAuthConfiguration and destination name are captured once in the constructor and shared by every
 * request; the destination name appears only in debug logs.
 */
package com.sap.core.connectivity.apiext.cloud.javaweb.authentication.assertion.oauth;

import com.google.gson.Gson;
import com.sap.core.connectivity.apiext.cloud.javaweb.ConnectivityClient;
import com.sap.core.connectivity.apiext.cloud.javaweb.DestinationRuntimeException;
import com.sap.core.jpaas.security.saml2.service.SAML2BearerAssertionData;
import com.sap.core.jpaas.security.saml2.service.SAML2BearerGenerationService;
import com.sap.security.saml2.cfg.exceptions.SAML2ConfigurationException;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2Utils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A helper class that performs the following actions
 * <ul>
 * <li>Create a SAML 2.0 bearer assertion</li>
 * <li>Send a request to the token service with the generated assertion in order
 * retrieve an OAuth 2.0 access token.</li>
 * <li>Parse the response and extract the relevant values.</li>
 * </ul>
 * 
 */
class OAuthTokenServiceClient extends ConnectivityClient {

	private static final String REQUEST_METHOD = "POST";

	private static final String REQUEST_PROPERTY_CONTENTTYPE = "Content-Type";
	private static final String REQUEST_CONTENTTYPE = "application/x-www-form-urlencoded";

	/**
	 * Matched with contains rather than equals, so a header such as application/json;charset=UTF-8
	 * is also accepted.
	 */
	private static final String RESPONSE_CONTENTTYPE = "application/json";

	private static final String OAUTH_GRANT_TYPE_SAML2_BEARER = "urn:ietf:params:oauth:grant-type:saml2-bearer";

	private static final Logger log = Logger
			.getLogger(OAuthTokenServiceClient.class);

	private final OAuthConfiguration oauthConfiguration;

	private final String destinationName;

	OAuthTokenServiceClient(OAuthTokenServiceContext oauthContext) {
		super(oauthContext);
		this.destinationName = oauthContext.getConfigurationName();
		this.oauthConfiguration = oauthContext.getOAuthConfiguration();
	}

	/**
	 * The user ID, name qualifier, recipient URI (the token service URL), issuer and audience are
	 * always set, and the client key is added as a single-valued client_id attribute. Optional
	 * settings are copied only when configured, so the data object keeps its own values otherwise.
	 * Exceptions from the generation service propagate to getPostData.
	 */
	private String getSAMLAssertion(String userID) throws SAML2Exception,
			SAML2ConfigurationException {
		SAML2BearerAssertionData data = new SAML2BearerAssertionData();
		data.setUserId(userID);
		data.setNameQualifier(oauthConfiguration.getUserScopeQualifier());
		data.setRecepientURI(oauthConfiguration.getTokenServiceURL());
		data.setAssertionIssuer(oauthConfiguration.getAssertionIssuer());

		String authnContextClassRef = oauthConfiguration
				.getAuthnContextClassRef();
		if (authnContextClassRef != null) {
			data.setAuthnContextClassRef(authnContextClassRef);
		}

		String nameIdFormat = oauthConfiguration.getNameIdFormat();
		if (nameIdFormat != null) {
			data.setNameIDFormat(nameIdFormat);
		}

		String userIdSource = oauthConfiguration.getUserIdSource();
		if (userIdSource != null) {
			data.setUserIDSource(userIdSource);
		}

		Map<String, List<Object>> attributes = new HashMap<String, List<Object>>();
		attributes.put("client_id",
				Collections.singletonList(oauthConfiguration
						.getClientKey()));
		data.setAttributes(attributes);

		data.setAudience(oauthConfiguration.getAudience());
		return SAML2BearerGenerationService.getInstance()
				.generateBearerAsserion(data);
	}

	/**
	 * Joins entries as key=value pairs separated by '&', with each key and value URL-encoded as
	 * UTF-8. For example, {scope: "read write"} becomes scope=read+write. Pair order follows the
	 * map's iteration order, and an empty map yields an empty string.
	 */
	private String encodePostData(final Map<String, String> postData)
			throws UnsupportedEncodingException {
		StringBuilder encodedPostData = new StringBuilder();
		boolean firstEntry = true;
		for (Map.Entry<String, String> entry : postData.entrySet()) {
			if (!firstEntry) {
				encodedPostData.append("&");
			} else {
				firstEntry = false;
			}
			encodedPostData.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
					.append("=")
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return encodedPostData.toString();
	}

	/**
	 * company_id and scope are sent only when configured, client_id and grant_type always, and
	 * assertion as the Base64 form of the generated SAML assertion. Any failure while generating
	 * or encoding is rethrown unchecked as DestinationRuntimeException, before anything is sent.
	 */
	private String getPostData(final String userID) {
		// Capacity matches the five parameters this method can add.
		Map<String, String> postData = new HashMap<String, String>(5);
		String companyId = oauthConfiguration.getCompanyId();
		if (companyId != null) {
			postData.put("company_id", companyId);
		}

		String scope = oauthConfiguration.getScope();
		if (scope != null) {
			postData.put("scope", scope);
		}

		postData.put("client_id", oauthConfiguration.getClientKey());
		postData.put("grant_type", OAUTH_GRANT_TYPE_SAML2_BEARER);
		try {
			String samlAssertion = getSAMLAssertion(userID);
			postData.put("assertion",
					SAML2Utils.encodeBase64AsString(samlAssertion));
			return encodePostData(postData);
		} catch (Exception ex) {
			throw new DestinationRuntimeException(ex);
		}
	}

	private void sendOAuthTokenRequest(
			final HttpURLConnection tokenServiceConnection, final String userID)
			throws IOException {
		tokenServiceConnection.setRequestMethod(REQUEST_METHOD);
		tokenServiceConnection.setRequestProperty(REQUEST_PROPERTY_CONTENTTYPE,
				REQUEST_CONTENTTYPE);

		// Built before the connection is set up for output so that its length is known, and so
		// that a failure here happens before any bytes go out.
		String postData = getPostData(userID);

		if (log.isDebugEnabled()) {
			log.debug("OAuth 2.0 Destination '" + destinationName
					+ "' :Sending token service POST request.");
		}

		tokenServiceConnection.setDoOutput(true);
		// Must be set before getOutputStream connects. The body is URL-encoded ASCII, so its UTF-8
		// byte count equals the number of bytes writeBytes emits below, which keeps the declared
		// Content-Length exact.
		tokenServiceConnection.setFixedLengthStreamingMode(postData
				.getBytes("UTF-8").length);
		DataOutputStream tokenServiceOutputStream = new DataOutputStream(
				tokenServiceConnection.getOutputStream());

		// Closing in finally releases the stream even when the write fails; the response is then
		// read from the same connection.
		try {
			tokenServiceOutputStream.writeBytes(postData);
			tokenServiceOutputStream.flush();
		} finally {
			tokenServiceOutputStream.close();
		}
	}

	/**
	 * Accepts only HTTP 200 with a JSON content type; for any other status or type it throws
	 * IOException with the URL, code and content type, without reading the body. A 200 JSON body
	 * is mapped onto OAuth2Response. A null result, or a missing or empty access_token, also
	 * throws IOException, and that message includes the raw body.
	 */
	private OAuth2Response readOAuthTokenResponse(
			final HttpURLConnection tokenServiceConnection) throws IOException {

		int responseCode = tokenServiceConnection.getResponseCode();
		String contentType = tokenServiceConnection.getContentType();

		if (log.isDebugEnabled()) {
			log.debug("OAuth 2.0 Destination '" + destinationName
					+ "' :Token service response code: " + responseCode);
			log.debug("OAuth 2.0 Destination '" + destinationName
					+ "' :Token service response content-type: " + contentType);
		}

		String response = null;

		// read the response content ...
		if (responseCode == HttpURLConnection.HTTP_OK
				&& contentType != null
				&& contentType.contains(RESPONSE_CONTENTTYPE)) {
			response = readResponse(tokenServiceConnection);
			if (log.isDebugEnabled()) {
				log.debug("OAuth 2.0 Destination '" + destinationName
						+ "' :Token service response received.");
			}
			OAuth2Response oAuth2Response = new Gson().fromJson(response,
					OAuth2Response.class);
			if (oAuth2Response != null && oAuth2Response.access_token != null
					&& !oAuth2Response.access_token.isEmpty()) {
				return oAuth2Response;
			} else {
				throw new IOException("Error getting oAuth token from token service '"
						+ oauthConfiguration.getTokenServiceURL()
						+ "'. -> " + response + " -> " + oAuth2Response);
			}
		} else {
			throw new IOException(
					String.format(
							"Unexpected response from oAuth token service '%s': %s\n%s",
							oauthConfiguration.getTokenServiceURL(),
							responseCode, contentType));
		}
	}

	/**
	 * For a given user ID attempts to retrieve an OAuth token and its
	 * expiration time from the token service.
	 * 
	 * @param userID
	 *            The user ID for which the OAuth token is requested.
	 * @return The OAuth token and its expiration time.
	 * @throws IOException
	 *             In case the communication with the specified token service
	 *             can not be established.
	 */
	public OAuthToken retrieveOAuthToken(final String userID)
			throws IOException {
		if (log.isDebugEnabled()) {
			log.debug("OAuth 2.0 Destination '"
					+ destinationName
					+ "' :User "
					+ userID
					+ " :Requesting OAuth 2.0 Authorization token from token service '"
					+ oauthConfiguration.getTokenServiceURL() + "'.");
		}

		// The anonymous Operation sends and then reads on the connection that execute supplies.
		// The token and expires_in are wrapped in OAuthToken, and expires_in is null when the
		// response omits it.
		return execute(new Operation<OAuthToken>() {

			@Override
			public OAuthToken execute(
					final HttpURLConnection tokenServiceConnection)
					throws IOException {
				sendOAuthTokenRequest(tokenServiceConnection, userID);
				OAuth2Response response = readOAuthTokenResponse(tokenServiceConnection);
				return new OAuthToken(response.access_token,
						response.expires_in);
			}
		});
	}

	/**
	 * Gson fills these fields by name from the JSON keys access_token and expires_in, and it
	 * ignores any other keys.
	 */
	private static class OAuth2Response {
		public String access_token;
		public Long expires_in;
	}
}
