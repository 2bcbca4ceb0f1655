/*
 * Validates a JWT in three steps. decodeJWT tries each identity-provider public key in the
 * tunnel's trust configuration and returns the claims JSON for the first key whose RSA signature
 * check passes. createPrincipal takes the "user_name" claim as the principal name and adds every
 * non-null claim, including user_name, as an attribute. validateToken then checks "exp" and "nbf"
 * against the clock, allowing the skew tolerance. InvalidSSOTokenException from these steps is
 * rethrown as is, and other exceptions are wrapped.
 */
package com.sap.core.connectivity.tunnel.client.sso;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.api.sso.IdentityProviderConfiguration;
import com.sap.core.connectivity.tunnel.api.sso.TrustConfiguration;
import com.sap.core.connectivity.tunnel.api.sso.TrustConfigurationService;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.security.jwt.JwtHelper;
import org.springframework.security.jwt.crypto.sign.RsaVerifier;

public class JWTValidator implements SSOTokenValidator{

	private static final Logger LOGGER = Logger.getLogger(JWTValidator.class);
	
	private static final String JWT_USER_NAME_PROPERTY = "user_name";
	private static final JsonParser PARSER = new JsonParser();
	private static final Gson GSON = new GsonBuilder().create();
	
	@Override
	public SSOTokenType getTokenType() {
		return SSOTokenType.JWT;
	}

	@Override
	public TokenValidationResult validateToken(TokenValidationRequest validationRequest,
			ProcessingContext processingContext) throws InvalidSSOTokenException {
		TokenValidationResult tokenValidationResult = null;
		
		try {
			TunnelConfiguration configuration = processingContext
					.getServiceRegistry().getService(TunnelConfiguration.class);
			
			String tokenKey = decodeJWT(validationRequest, processingContext);
			// A missing "user_name" claim causes a NullPointerException, which ends as the generic
			// wrapped exception.
			CallerPrincipalImpl callerPrincipal = createPrincipal(tokenKey);

			// The result's expiration is now plus the clock-skew tolerance: a 30 s tolerance gives
			// now + 30000 ms, but never later than the token's "exp" claim plus the tolerance.
			long now = Calendar.getInstance().getTimeInMillis();
			long skewMillis = configuration.getSSOClockSkewToleranceSeconds() * 1000L;
			long tokenExpirationTime = now + skewMillis;
			JsonObject claims = PARSER.parse(tokenKey).getAsJsonObject();
			if (claims.has("exp") && !claims.get("exp").isJsonNull()) {
				// Example: with a 30 s tolerance, a token whose exp is 10 s in the past gets
				// expiry now + 20 s and still passes. One whose exp is 40 s past fails.
				long expiry = claims.get("exp").getAsLong() * 1000L + skewMillis;
				if (expiry <= now) {
					throw new InvalidSSOTokenException("The JWT has expired");
				}
				tokenExpirationTime = Math.min(tokenExpirationTime, expiry);
			}
			// Example: with a 30 s tolerance, an nbf 20 s ahead passes and an nbf 40 s ahead is
			// rejected.
			if (claims.has("nbf") && !claims.get("nbf").isJsonNull()
					&& claims.get("nbf").getAsLong() * 1000L - skewMillis > now) {
				throw new InvalidSSOTokenException("The JWT is not yet valid");
			}
			tokenValidationResult = new TokenValidationResult(tokenExpirationTime, callerPrincipal);
		} catch (InvalidSSOTokenException e) {
			//Re-throw to indicate a untrusted application
			throw e;
		}
		catch (Exception e) {
			throw new InvalidSSOTokenException(
					"Unable to verify trust for JWT principal propagation due to: ", e);
		}
		
		// Logged only on success, since every failure path above has already thrown.
		if(LOGGER.isDebugEnabled()) LOGGER.debug("successfully validated JWT for " + validationRequest.getTunnelId());
		
		return tokenValidationResult;
	}
	
	private CallerPrincipalImpl createPrincipal(String jwt) {
		JsonObject jsonObject = PARSER.parse(jwt).getAsJsonObject();
		String username = jsonObject.get(JWT_USER_NAME_PROPERTY).getAsString();
		CallerPrincipalImpl callerPrincipal = new CallerPrincipalImpl(username);
		for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
			String attributeKey = entry.getKey();
			JsonElement attributeValue = entry.getValue();
			// Attributes with null values are not added
			if(!attributeValue.isJsonNull()) {
				// Nested objects are stored as JSON text and arrays as string lists; other values,
				// such as numbers and booleans, are stored through getAsString.
				if (attributeValue.isJsonObject()) {
					addJsonObject(callerPrincipal, attributeKey, attributeValue);
				} else if (attributeValue.isJsonArray()) {
					callerPrincipal.addMultiValueAttribute(attributeKey, jsonArrayToList(attributeValue.getAsJsonArray()));
				} else {
					callerPrincipal.addAttribute(attributeKey, attributeValue.getAsString());
				}
			}
		}
		return callerPrincipal;
	}

	/**
	 * Stores a nested claim as its JSON text from the shared Gson, and an empty object as "{}".
	 */
	private void addJsonObject(CallerPrincipalImpl callerPrincipal, String attributeKey, JsonElement attributeValue) {
		int size = attributeValue.getAsJsonObject().entrySet().size();
		if(size > 0){
			String prettyJson = GSON.toJson(attributeValue);
			callerPrincipal.addAttribute(attributeKey, prettyJson);
		} else {
			callerPrincipal.addAttribute(attributeKey, "{}");
		}
	}
	
	/**
	 * Gson turns each element into a string; an element that is itself an object throws a runtime
	 * exception, which validateToken wraps.
	 */
	private List<String> jsonArrayToList(JsonArray jsonArray) {
		Type type = new TypeToken<List<String>>(){}.getType();
		// fromJson always return List class
		return GSON.fromJson(jsonArray, type);
	}
	
	/**
	 * Returns the verified claims JSON, or throws the untrusted-account exception when there is no
	 * trust configuration or no key verifies the token.
	 */
	private String decodeJWT(TokenValidationRequest validationRequest,
			ProcessingContext processingContext) throws InvalidSSOTokenException {
		String tunnelId = validationRequest.getTunnelId();
		String account = validationRequest.getTunnelAttributes().getAttribute("applicationAccount");
		TrustConfigurationService trustConfigurationService = processingContext
				.getServiceRegistry().getService(TrustConfigurationService.class);
		TrustConfiguration trustConfiguration = trustConfigurationService.getConfiguration(tunnelId);
		String jwt = validationRequest.getToken();
		if(trustConfiguration != null){
			for (IdentityProviderConfiguration idpConfig : trustConfiguration.getIdPConfigurations()) {
				try{
					// new String(byte[]) decodes the key bytes with the platform default charset.
					String publicKey = new String(idpConfig.getPublicKey());
					// A bad key, a signature mismatch or a malformed token throws a
					// RuntimeException, which is logged at debug level before the next key is
					// tried.
					return JwtHelper.decodeAndVerify(jwt, new RsaVerifier(publicKey)).getClaims();
				} catch (RuntimeException exception){
					if(LOGGER.isDebugEnabled())
						LOGGER.debug(exception);
				}
			}
		}
		throw new InvalidSSOTokenException(MessageFormat.format(
				"The account {0} is not trusted for JWT principal propagation!", account));
	}
	
	
}
