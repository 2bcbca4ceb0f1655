/*
 * Reads webhook channel parameters: a target URL and a required authentication object whose
 * authenticationType selects basic or OAuth2 parsing. Both variants apply the same password length
 * rule, and URLs get the same syntax check. Failures detected in this class are raised as
 * IllegalArgumentException.
 */
package com.sap.core.monitoring.distribution.alerting.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sap.core.monitoring.distribution.alerting.authentication.Authentication;
import com.sap.core.monitoring.distribution.alerting.authentication.BasicAuthentication;
import com.sap.core.monitoring.distribution.alerting.authentication.OAuthAuthentication;
import com.sap.core.monitoring.distribution.alerting.model.HttpParameters;
import com.sap.core.monitoring.distribution.alerting.util.JsonUtil;

import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;

public class HttpParametersDeserializer implements JsonDeserializer<HttpParameters> {

	/**
	 * Allowed password (or client secret) length bounds, in characters.
	 */
	public static final int SHORTEST_ALLOWED_PASSWORD = 6;
	/**
	 * Bounds are inclusive: a 5-character password is rejected, 6 and 255 characters are accepted,
	 * and 256 is rejected.
	 */
	public static final int LONGEST_ALLOWED_PASSWORD = 255;

	@Override
	public HttpParameters deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context)
	        throws JsonParseException {
		final JsonObject object = json.getAsJsonObject();
		// The URL is checked before authentication, so a bad URL is reported even if the
		// credentials are also wrong.
		final String url = getAndValidateUrl(object, "url");
		final JsonObject authObject = JsonUtil.getAndValidateNotNull(object, "authentication");
		// authenticationType is mandatory
		final String authenticationTypeStr = JsonUtil.getAndValidateNotNullOrEmpty(authObject,
				"authenticationType");
		// Upper-casing lets basic or oauth2 match; any other name makes valueOf throw
		// IllegalArgumentException.
		final Authentication.AuthenticationType authType = Authentication.AuthenticationType
				.valueOf(authenticationTypeStr.toUpperCase());
		Authentication authentication = parseAuthentication(authObject, authType);
		return new HttpParameters(url, authentication);
	}

	private Authentication parseAuthentication(JsonObject authenticationObject,
			Authentication.AuthenticationType authType) {
		switch (authType) {
		case BASIC:
			return parseBasicAuthentication(authenticationObject);
		case OAUTH2:
			return parseOAuth2Authentication(authenticationObject);
		default:
			throw new IllegalArgumentException(String.format("%s authentication type not supported", authType));
		}
	}

	/**
	 * Basic credentials need a non-empty user and a password within the length bounds.
	 */
	private BasicAuthentication parseBasicAuthentication(JsonObject authenticationObject) {
		String user = JsonUtil.getAndValidateNotNullOrEmpty(authenticationObject, "user");
		char[] password = getAndValidatePassword(authenticationObject, "password");
		return new BasicAuthentication(user, password);
	}
	
	private OAuthAuthentication parseOAuth2Authentication(JsonObject authenticationObject) {
		String client = JsonUtil.getAndValidateNotNullOrEmpty(authenticationObject, "client");
		char[] secret = getAndValidatePassword(authenticationObject, "secret");
		// The server URL is validated after client and secret, so a missing client or bad secret
		// is reported first.
		String oAuthServerUrl = getAndValidateUrl(authenticationObject, "oAuthServerUrl");
		return new OAuthAuthentication(oAuthServerUrl, client, secret);
	}

	protected char[] getAndValidatePassword(final JsonObject json, final String jsonKey) {
		// Length counts the chars of the JSON string, so a character outside the Basic
		// Multilingual Plane counts as two.
		final char[] password = JsonUtil.getAndValidateNotNullOrEmpty(json, jsonKey).toCharArray();
		if ((password.length < SHORTEST_ALLOWED_PASSWORD) || (password.length > LONGEST_ALLOWED_PASSWORD)) {
			throw new IllegalArgumentException(
					String.format("Password should not be shorter than %s characters and no longer than %s characters.",
							SHORTEST_ALLOWED_PASSWORD, LONGEST_ALLOWED_PASSWORD));
		}
		return password;
	}

	private String getAndValidateUrl(final JsonObject json, final String jsonKey) {
		final String url = JsonUtil.getAndValidateNotNullOrEmpty(json, jsonKey);
		try {
			// The parsed URI is discarded and only its syntax is checked, so a relative string
			// such as abc passes, while one containing a space fails.
			new URI(url);
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(String.format("Provided url[%s] is not a valid url", url), e);
		}
		return url;
	}
}
