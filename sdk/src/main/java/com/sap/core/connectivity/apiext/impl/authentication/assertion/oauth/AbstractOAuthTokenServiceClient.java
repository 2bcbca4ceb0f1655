/*
 * Fetches an OAuth 2.0 access token by POSTing form-encoded data to the token service URL of the
 * inherited context, then turns the JSON reply into an OAuthToken. retrieveOAuthToken gets the
 * body from the subclass through getPostData and runs a BasicOperation through the inherited
 * execute. That operation's executeImpl writes the body and reads the response code, the content
 * type and the body text. extractOAuthTokenFromResponseBody checks the code and the content type
 * before it parses the body with Gson. Each failure becomes an IllegalArgumentException or
 * IllegalStateException whose message can quote the service's error_description.
 */
package com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sap.core.connectivity.apiext.impl.BasicConnectivityClient;
import com.sap.core.connectivity.apiext.internal.api.client.BasicOperation;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Abstract implementation of tokenServiceClient which contains some basic
 * functionality like communication with the {@link HttpURLConnection} and
 * extracting the details from the JSON tokenResponse.
 * 
 * @param <T>
 *            The type of the key for which the token is requested
 */
public abstract class AbstractOAuthTokenServiceClient<T> extends
		BasicConnectivityClient implements OAuthTokenServiceClient<T> {

	private static final Logger log = Logger
			.getLogger(AbstractOAuthTokenServiceClient.class.getName());

	/**
	 * Public so that other classes can refer to the header; it carries the on-premise location ID
	 * and is sent only when one is configured.
	 */
	public static final String LOCATION_ID_HEADER = "SAP-Connectivity-SCC-Location_ID";
	private static final String REQUEST_METHOD = "POST";
	private static final String REQUEST_CONTENT_TYPE_KEY = "Content-Type";
	private static final String REQUEST_CONTENT_TYPE_VALUE = "application/x-www-form-urlencoded";
	/**
	 * Matched as a lower-case substring, so a reply typed application/json; charset=UTF-8 is
	 * accepted as JSON.
	 */
	private static final String RESPONSE_CONTENT_TYPE_VALUE = "application/json";
	private static final String JSON_ERROR_DESCRIPTION_FIELD = "error_description";

	private final String destinationName;
	private final String locationId;

	/**
	 * Gson fills these fields by name, so they must keep the JSON key names, and unknown keys in
	 * the reply are ignored. toString lists only access_token and expires_in and feeds the body
	 * error message.
	 */
	protected static class TokenResponse {
		public String access_token;
		public Long expires_in;
		public String token_type;

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("TokenResponse [access_token=");
			builder.append(access_token);
			builder.append(", expires_in=");
			builder.append(expires_in);
			builder.append("]");
			return builder.toString();
		}
	}

	public AbstractOAuthTokenServiceClient(OAuthTokenServiceContext oauthContext) {
		super(oauthContext);
		// Both values are read from the context once and are used for log messages and for the
		// location header.
		destinationName = oauthContext.getConfigurationName();
		locationId = oauthContext.getOnPremiseLocationId();
	}

	// abstract, to be implemented with subclass specific logic
	protected abstract String getPostData(final T key);

	@Override
	public OAuthToken retrieveOAuthToken(T key) throws IOException {

		if (log.isLoggable(Level.FINE)) {
			log.log(Level.FINE, String
					.format("OAuth 2.0 Destination '%s', Key %s, Requesting OAuth 2.0 Authorization token from token service: '%s'.",
							destinationName, key, context.getURL()));
		}

		// The body is built before execute is called, so a failing getPostData stops the request
		// before any connection is used.
		final String postData = getPostData(key);

		if (log.isLoggable(Level.FINE)) {
			// the POST parameters may contain client secrets and are not logged
			log.log(Level.FINE, String
					.format("OAuth 2.0 Destination '%s', Token service POST parameters prepared",
							destinationName));
		}

		return execute(new BasicOperation<OAuthToken>() {
			protected void prepare(HttpURLConnection tokenServiceConnection)
					throws IOException {
				tokenServiceConnection.setRequestMethod(REQUEST_METHOD);
				tokenServiceConnection.setRequestProperty(
						REQUEST_CONTENT_TYPE_KEY, REQUEST_CONTENT_TYPE_VALUE);
				addLocationHeader(tokenServiceConnection);
				tokenServiceConnection.setDoOutput(true);
			}

			private void addLocationHeader(
					HttpURLConnection tokenServiceConnection) {
				// A null or blank location ID adds no header; otherwise the trimmed value is sent,
				// so " loc1 " goes out as loc1.
				if (locationId != null && !locationId.trim().isEmpty()) {
					tokenServiceConnection.setRequestProperty(
							LOCATION_ID_HEADER, locationId.trim());
				}
			}

			@Override
			protected OAuthToken executeImpl(
					HttpURLConnection tokenServiceConnection) throws IOException {
				sendOAuthTokenRequest(tokenServiceConnection);
				return readOAuthTokenResponse(tokenServiceConnection);
			}

			private void sendOAuthTokenRequest(
					HttpURLConnection tokenServiceConnection) throws IOException {
				DataOutputStream tokenServiceOutputStream = new DataOutputStream(
						tokenServiceConnection.getOutputStream());
				try {
					// writeBytes keeps only the low byte of each char, so the body is expected to
					// be ASCII, as the URL-encoded output of encodePostData is.
					tokenServiceOutputStream.writeBytes(postData);
					tokenServiceOutputStream.flush();
				} finally {
					tokenServiceOutputStream.close();
				}
			}

			private OAuthToken readOAuthTokenResponse(
					HttpURLConnection tokenServiceConnection) throws IOException {

				// Reading the code waits for the service's reply; the content type is then read
				// from the same response.
				final int responseCode = tokenServiceConnection
						.getResponseCode();
				final String contentType = tokenServiceConnection
						.getContentType();

				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE,
							String.format(
									"OAuth 2.0 Destination '%s', "
											+ "Token service response code: %d, "
											+ "Token service response content-type: %s",
									destinationName, responseCode, contentType));
				}

				final String tokenServiceResponseBody = readResponse(tokenServiceConnection);

				return extractOAuthTokenFromResponseBody(responseCode,
						contentType, tokenServiceResponseBody);
			}
		});
	}

	protected OAuthToken extractOAuthTokenFromResponseBody(
			int responseCode, String contentType, String oAuthTokenResponseBody) {

		if (log.isLoggable(Level.FINE)) {
			// the response body may contain the access token and is not logged
			log.log(Level.FINE, String.format(
					"OAuth 2.0 Destination '%s', Token service response body received",
					destinationName));
		}

		// Computed once up front so that both the response code error and the body error can
		// append the service's error_description; it is an empty string when there is none.
		String errorDescriptionSuffix = getErrorDescriptionSuffix(contentType,
				oAuthTokenResponseBody);

		TokenResponse tokenResponse;
		try {
			processOAuthTokenResponse(responseCode, contentType,
					errorDescriptionSuffix);
			// Assigning null here keeps tokenResponse definitely assigned for the body error
			// message below, which the compiler requires because that catch reads it.
			tokenResponse = null;

		} catch (OAuthServerResponseCodeException ex) {

			String exceptionMessage = String
					.format("Unexpected response code from OAuth token service '%s'\n"
							+ "Response code: %d\n"
							+ "Content Type: %s\n"
							+ "Response Body:\n%s",
							context.getURL(), responseCode, contentType,
							oAuthTokenResponseBody);

			// Redirects and client errors map to IllegalArgumentException and all other codes to
			// IllegalStateException; for example 401 gives IllegalArgumentException and 503 gives
			// IllegalStateException.
			if (ex.responseCode() >= 300 && ex.responseCode() < 500) {
				throw new IllegalArgumentException(exceptionMessage, ex);
			} else {
				throw new IllegalStateException(exceptionMessage, ex);
			}

		} catch (OAuthServerResponseContentTypeException ex) {

			String exceptionMessage = String
					.format("Unexpected response from OAuth token service '%s'\n"
							+ "Content Type: %s\n" + "Response Body:\n%s",
							context.getURL(), contentType, oAuthTokenResponseBody);
			throw new IllegalArgumentException(exceptionMessage, ex);
		}

		try {
			tokenResponse = getOAuthTokenResponse(oAuthTokenResponseBody);
			return processOAuthTokenResponseBody(tokenResponse,
					errorDescriptionSuffix);

		} catch (JsonSyntaxException e) {

			String exceptionMessage = String
					.format("Error getting OAuth token from token service with URL '%s'. Response body: '%s'",
							context.getURL(), oAuthTokenResponseBody);
			// Gson's syntax error is dropped, and in its place a body exception that carries the
			// response code becomes the cause.
			throw new IllegalArgumentException(
					exceptionMessage,
					new OAuthServerResponseBodyException(
							"Token Service response body was not a valid JSON",
							responseCode));

		} catch (OAuthServerResponseBodyException ex) {

			String exceptionMessage = String
					.format("Error getting OAuth token from token service with URL '%s'. Response body: '%s', Token response: '%s'",
							context.getURL(), oAuthTokenResponseBody,
							tokenResponse);
			throw new IllegalArgumentException(exceptionMessage, ex);
		}
	}

	protected void processOAuthTokenResponse(int responseCode,
			String contentType, String errorDescriptionSuffix)
			throws OAuthServerResponseCodeException,
			OAuthServerResponseContentTypeException {

		// The code is checked before the content type, so a non-200 reply is reported by its code
		// even when it is not JSON.
		if (responseCode != HttpURLConnection.HTTP_OK) {
			handleUnexpectedResponseCode(responseCode, errorDescriptionSuffix);
		}

		if (contentType == null
				|| !contentType.toLowerCase(Locale.ROOT).contains(
						RESPONSE_CONTENT_TYPE_VALUE)) {
			handleInvalidResponseContentType(contentType);
		}
	}

	protected void handleUnexpectedResponseCode(int responseCode,
			String errorDescriptionSuffix)
			throws OAuthServerResponseCodeException {
		String baseMessage = "Unexpected Token Service response code";
		// The fixed text is used whenever the suffix is null or empty, which is also the case for
		// a body that is not JSON or has no string error_description.
		String errorMessage = errorDescriptionSuffix != null
				&& !errorDescriptionSuffix.isEmpty() ? errorDescriptionSuffix
				: ". No response body was returned by Token Service";
		throw new OAuthServerResponseCodeException(String.format("%s%s",
				baseMessage, errorMessage), responseCode);
	}

	protected void handleInvalidResponseContentType(String contentType)
			throws OAuthServerResponseContentTypeException {
		String baseMessage = "Expected Token Service response content type '%s', but %s";
		String additionalErrorDescription;
		if (contentType == null || contentType.isEmpty()) {
			additionalErrorDescription = "did not receive any";
		} else {
			additionalErrorDescription = String.format("received '%s'",
					contentType);
		}
		// Reports 200 because processOAuthTokenResponse reaches the content type check only after
		// handleUnexpectedResponseCode has let a 200 code through.
		throw new OAuthServerResponseContentTypeException(String.format(
				baseMessage, RESPONSE_CONTENT_TYPE_VALUE,
				additionalErrorDescription), HttpURLConnection.HTTP_OK);
	}

	private TokenResponse getOAuthTokenResponse(String responseBody)
			throws JsonSyntaxException {
		// Gson returns null for an empty body, and processOAuthTokenResponseBody then reports it
		// as an empty response body.
		return new Gson().fromJson(responseBody, TokenResponse.class);
	}

	// expecting positive response BODY
	protected OAuthToken processOAuthTokenResponseBody(
			TokenResponse tokenResponse, String errorDescriptionSuffix)
			throws OAuthServerResponseBodyException {

		// A null response, a missing access_token or an empty one all fail here;
		// handleInvalidResponseBody throws, so the lines below never see a null tokenResponse.
		if (tokenResponse == null || tokenResponse.access_token == null
				|| tokenResponse.access_token.isEmpty()) {
			handleInvalidResponseBody(tokenResponse, errorDescriptionSuffix);
		}

		// A missing token_type only logs a warning, and the token is still returned.
		if (tokenResponse.token_type == null
				|| tokenResponse.token_type.isEmpty()) {
			log.log(Level.WARNING, String
					.format("Missing \"token_type\" key in the response from token service with URL '%s' for destination '%s'.",
							context.getURL(), destinationName));
		}

		return new OAuthToken(tokenResponse.access_token,
				tokenResponse.expires_in);
	}

	protected void handleInvalidResponseBody(TokenResponse tokenResponse,
			String errorDescriptionSuffix)
			throws OAuthServerResponseBodyException {

		String baseMessage = "Expected Token Service response body to be valid JSON containing \"access_token\" JSON element, but %s";
		String additionalErrorDescription;
		// Separates a body that Gson parsed to null from a JSON object without a usable
		// access_token; both messages end in errorDescriptionSuffix, which may be empty.
		if (tokenResponse == null) {
			additionalErrorDescription = String.format(
					"the response body was empty%s", errorDescriptionSuffix);
		} else {
			additionalErrorDescription = String.format(
					"the JSON element was missing or empty%s",
					errorDescriptionSuffix);
		}

		throw new OAuthServerResponseBodyException(String.format(baseMessage,
				additionalErrorDescription), HttpURLConnection.HTTP_OK);
	}

	private String getErrorDescriptionSuffix(String contentType,
			String responseBody) {
		String errorDescription = extractErrorDescription(contentType,
				responseBody);

		// For a body {"error_description":"bad client"} the suffix is . Token Service error
		// response: "bad client"; without a description it is an empty string, so messages stay
		// unchanged.
		return errorDescription == null || errorDescription.isEmpty() ? ""
				: new StringBuilder(
						". Token Service error response: \"")
						.append(errorDescription)
						.append("\"").toString();
	}

	protected String extractErrorDescription(String contentType,
			String responseBody) {
		String errorDescription = "";
		if (isValidServerErrorResponse(contentType, responseBody)) {
			try {
				// Only JsonSyntaxException is caught below; such a parse failure keeps the empty
				// default and is logged at FINE.
				JsonElement responseBodyElement = new JsonParser().parse(
						responseBody);
				// A reply that is valid JSON but not an object, such as an array, yields no
				// description.
				JsonElement errorDescriptionElement = responseBodyElement
						.isJsonObject() ? responseBodyElement.getAsJsonObject()
						.get(JSON_ERROR_DESCRIPTION_FIELD) : null;
				// Only a string value counts; a number, an object or a JSON null under
				// error_description is ignored.
				if (errorDescriptionElement != null
						&& errorDescriptionElement.isJsonPrimitive()
						&& errorDescriptionElement.getAsJsonPrimitive().isString()) {
					errorDescription = errorDescriptionElement.getAsString();
				}
			} catch (JsonSyntaxException ex) {
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE,
							String.format(
									"An error occurred during parsing of token service response body for destination with name '%s'!",
									destinationName), ex);
				}
			}
		}
		return errorDescription;
	}

	private boolean isValidServerErrorResponse(String contentType,
			String responseBody) {
		// The body is parsed for an error description only when it is non-empty and the content
		// type, compared in lower case, contains application/json.
		if (responseBody == null || responseBody.isEmpty() || contentType == null
				|| contentType.isEmpty()
				|| !contentType.toLowerCase(Locale.ROOT)
				.contains(RESPONSE_CONTENT_TYPE_VALUE)) {
			return false;
		} else {
			return true;
		}
	}

	protected String encodePostData(final Map<String, String> postData) {
		try {
			StringBuilder encodedPostData = new StringBuilder();
			boolean firstEntry = true;
			// Entries are joined with & in the map's iteration order, so the order of the
			// parameters follows the map.
			for (Map.Entry<String, String> entry : postData.entrySet()) {
				if (!firstEntry) {
					encodedPostData.append("&");
				} else {
					firstEntry = false;
				}
				// Key and value are each URL-encoded as UTF-8; for example grant_type
				// client_credentials and scope a b give grant_type=client_credentials&scope=a+b.
				encodedPostData
						.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append("=")
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			return encodedPostData.toString();
		} catch (UnsupportedEncodingException ex) {
			// should not happen, UTF-8 charset is always required to exist
			throw new IllegalStateException(ex);
		}
	}
}
