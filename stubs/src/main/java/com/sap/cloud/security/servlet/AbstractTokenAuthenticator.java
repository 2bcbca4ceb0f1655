/*
 * Each validateRequest fetches the issuer's OpenID configuration and key set anew through key,
 * with no cache, whereas the library keeps the token keys it fetched in a cache.
 */
package com.sap.cloud.security.servlet;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sap.cloud.security.config.OAuth2ServiceConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the maker's token library (com.sap.cloud.security:java-security, not used here):
 * checks the JSON web token in a request's Authorization header (with or without "Bearer "): an
 * RS256 signature by a key of the issuer's published key set (found through its OpenID
 * configuration at &lt;url&gt;/.well-known/openid-configuration), not expired, issued by the
 * service's URL for its client id.
 */
public abstract class AbstractTokenAuthenticator {

	protected OAuth2ServiceConfiguration serviceConfiguration;

	public AbstractTokenAuthenticator withServiceConfiguration(OAuth2ServiceConfiguration serviceConfiguration) {
		this.serviceConfiguration = serviceConfiguration;
		return this;
	}

	protected abstract OAuth2ServiceConfiguration getServiceConfiguration();

	public TokenAuthenticationResult validateRequest(ServletRequest request, ServletResponse response) {
		String header = ((HttpServletRequest) request).getHeader("Authorization");
		if (header == null || header.trim().isEmpty()) {
			return result(null, "Authorization header is missing.");
		}
		String token = header.trim().startsWith("Bearer ") ? header.trim().substring(7).trim() : header.trim();
		OAuth2ServiceConfiguration configuration = getServiceConfiguration();
		if (configuration == null) {
			return result(null, "There is no service configuration to check the token with.");
		}
		try {
			String[] parts = token.split("\\.");
			if (parts.length != 3) {
				return result(null, "The token is no JSON web token.");
			}
			JsonObject tokenHeader = json(parts[0]);
			JsonObject claims = json(parts[1]);
			if (!"RS256".equals(string(tokenHeader, "alg"))) {
				return result(null, "Token signature algorithm is not supported: " + string(tokenHeader, "alg"));
			}
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initVerify(key(configuration.getUrl(), string(tokenHeader, "kid")));
			signature.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
			if (!signature.verify(Base64.getUrlDecoder().decode(parts[2]))) {
				return result(null, "Token signature is not valid.");
			}
			if (!claims.has("exp") || claims.get("exp").getAsLong() * 1000 < System.currentTimeMillis()) {
				return result(null, "Token is expired.");
			}
			if (!trimSlash(configuration.getUrl().toString()).equals(trimSlash(string(claims, "iss")))) {
				return result(null, "Token issuer is not trusted: " + string(claims, "iss"));
			}
			if (!values(claims.get("aud")).contains(configuration.getClientId())) {
				return result(null, "Token audience does not name the client " + configuration.getClientId());
			}
			JsonElement scope = claims.get("scope");
			return result(scope != null && scope.isJsonPrimitive() ? Arrays.asList(scope.getAsString().split(" "))
					: values(scope), null);
		} catch (IOException | GeneralSecurityException | RuntimeException e) {
			return result(null, "Token could not be checked: " + e.getMessage());
		}
	}

	private static PublicKey key(URI issuer, String keyId) throws IOException, GeneralSecurityException {
		String base = trimSlash(issuer.toString());
		String keys = string(JsonParser.parseString(read(base + "/.well-known/openid-configuration")).getAsJsonObject(),
				"jwks_uri");
		for (JsonElement element : JsonParser.parseString(read(keys)).getAsJsonObject().getAsJsonArray("keys")) {
			JsonObject key = element.getAsJsonObject();
			if (keyId == null || keyId.equals(string(key, "kid"))) {
				return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
						new BigInteger(1, Base64.getUrlDecoder().decode(string(key, "n"))),
						new BigInteger(1, Base64.getUrlDecoder().decode(string(key, "e")))));
			}
		}
		throw new GeneralSecurityException("The issuer publishes no key " + keyId);
	}

	private static String read(String url) throws IOException {
		try (InputStream in = URI.create(url).toURL().openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static JsonObject json(String part) {
		return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(part), StandardCharsets.UTF_8))
				.getAsJsonObject();
	}

	private static String string(JsonObject object, String name) {
		return object.has(name) ? object.get(name).getAsString() : null;
	}

	private static List<String> values(JsonElement element) {
		List<String> values = new ArrayList<String>();
		if (element != null && element.isJsonArray()) {
			for (JsonElement value : element.getAsJsonArray()) {
				values.add(value.getAsString());
			}
		} else if (element != null) {
			values.add(element.getAsString());
		}
		return values;
	}

	private static String trimSlash(String url) {
		return url != null && url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

	private static TokenAuthenticationResult result(final Collection<String> scopes, final String reason) {
		return new TokenAuthenticationResult() {
			@Override
			public boolean isAuthenticated() {
				return reason == null;
			}

			@Override
			public Collection<String> getScopes() {
				return scopes == null ? Collections.<String> emptyList() : scopes;
			}

			@Override
			public String getUnauthenticatedReason() {
				return reason;
			}
		};
	}
}
