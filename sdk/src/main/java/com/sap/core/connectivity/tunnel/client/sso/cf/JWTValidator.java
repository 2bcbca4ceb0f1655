package com.sap.core.connectivity.tunnel.client.sso.cf;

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
import com.sap.core.connectivity.tunnel.client.sso.CallerPrincipalImpl;
import com.sap.core.connectivity.tunnel.client.sso.InvalidSSOTokenException;
import com.sap.core.connectivity.tunnel.client.sso.SSOTokenType;
import com.sap.core.connectivity.tunnel.client.sso.SSOTokenValidator;
import com.sap.core.connectivity.tunnel.client.sso.TokenValidationRequest;
import com.sap.core.connectivity.tunnel.client.sso.TokenValidationResult;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.springframework.security.jwt.JwtHelper;
import org.springframework.security.jwt.crypto.sign.RsaVerifier;

/**
 * {@link SSOTokenValidator} for the SSO token type {@link SSOTokenType#JWT}. It checks if the configured IdP keys are used to sign
 * the JWT and, if this is the case, the token is accepted. A {@link InvalidSSOTokenException} is thrown if the validation is unsuccessful
 * due to technical issues or invalid signature. Upon successful validation a {@link TokenValidationResult} with a {@link CallerPrincipal} is
 * created.
 */
public class JWTValidator implements SSOTokenValidator {
    private static final Logger             LOGGER                        = Logger.getLogger(JWTValidator.class);

    /**
     * The shared formatter is used only to render the exp claim in the expired-token message.
     */
    private final static SimpleDateFormat   dateFormatter                 = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy");

    private final static String             JWT_USER_NAME_PROPERTY        = "user_name";

    private final static String             JWT_EXP_CLAIM_PROPERTY        = "exp";                                                       // The
                                                                                                                                          // "exp"
                                                                                                                                          // (expiration
                                                                                                                                          // time)
                                                                                                                                          // claim
                                                                                                                                          // identifies
                                                                                                                                          // the
                                                                                                                                          // expiration
                                                                                                                                          // time
                                                                                                                                          // on
                                                                                                                                          // or
                                                                                                                                          // after
                                                                                                                                          // which
                                                                                                                                          // the
                                                                                                                                          // JWT
                                                                                                                                          // MUST
                                                                                                                                          // NOT be
                                                                                                                                          // accepted
                                                                                                                                          // for
                                                                                                                                          // processing

    private final static String             JWT_IAT_CLAIM_PROPERTY        = "iat";                                                       // iat
                                                                                                                                          // (issued
                                                                                                                                          // at)
                                                                                                                                          // claim
                                                                                                                                          // identifies
                                                                                                                                          // the
                                                                                                                                          // time
                                                                                                                                          // at
                                                                                                                                          // which
                                                                                                                                          // the
                                                                                                                                          // JWT
                                                                                                                                          // was
                                                                                                                                          // issued

    private final static String             JWT_NBF_CLAIM_PROPERTY        = "nbf";                                                       // nbf
                                                                                                                                          // (not
                                                                                                                                          // before)
                                                                                                                                          // claim
                                                                                                                                          // identifies
                                                                                                                                          // the
                                                                                                                                          // time
                                                                                                                                          // on
                                                                                                                                          // which
                                                                                                                                          // the
                                                                                                                                          // JWT
                                                                                                                                          // will
                                                                                                                                          // start
                                                                                                                                          // to
                                                                                                                                          // be
                                                                                                                                          // accepted
                                                                                                                                          // for
                                                                                                                                          // processing

    private final static String[]           expirationClaimsProperties    = new String[] { JWT_EXP_CLAIM_PROPERTY, JWT_IAT_CLAIM_PROPERTY, JWT_NBF_CLAIM_PROPERTY };

    private static final JsonParser         parser                        = new JsonParser();

    private static final Gson               gson                          = new GsonBuilder().create();

    /**
     * Each construction sets UTC on the shared static formatter, so every instance formats in UTC.
     */
    public JWTValidator() {
    	// timezone is set to UTC for the logged expiration dates
    	dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SSOTokenType getTokenType() {
        return SSOTokenType.JWT;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TokenValidationResult validateToken(TokenValidationRequest validationRequest, ProcessingContext processingContext)
            throws InvalidSSOTokenException {

        TokenValidationResult tokenValidationResult = null;
        try {
            TunnelConfiguration tunnelConfiguration = processingContext.getServiceRegistry().getService(
                    TunnelConfiguration.class);
            // The configured tolerance is in seconds; for example, 60 s becomes 60000 ms.
            long clockSkewMillis = TimeUnit.SECONDS.toMillis(tunnelConfiguration.getSSOClockSkewToleranceSeconds());
            // The signature and the time claims are both checked here, before any principal is
            // built; a failure throws.
            String jsonPayload = decodeJWT(validationRequest, processingContext, clockSkewMillis);
            CallerPrincipalImpl principal = createPrincipal(jsonPayload);
            // The result's expiry is now plus the skew and does not depend on the exp claim; with
            // now 1000000 ms and a skew of 60000 ms it is 1060000 ms.
            long tokenExpiration = Calendar.getInstance().getTimeInMillis() + clockSkewMillis;
            tokenValidationResult = new TokenValidationResult(tokenExpiration, principal);
        } catch (InvalidSSOTokenException ex) {
            // rethrown unchanged, not wrapped
            throw ex;
        } catch (Exception ex) {
            // Any other failure is wrapped here, for example a NullPointerException from a missing
            // user_name claim.
            throw new InvalidSSOTokenException("Unable to verify trust for JWT principal propagation due to: ", ex);
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("successfully validated JWT for " + validationRequest.getTunnelId());
        }

        return tokenValidationResult;
    }

    /**
     * Creates a {@link CallerPrincipal} from the jsonPayload.
     * The attribute values can contain strings, jsonObjects and multi-values
     * 
     * @param jsonPayload
     * @return principal
     */
    private CallerPrincipalImpl createPrincipal(String jsonPayload) {
        // the jwtPayload is a String in JSON format - convert it to JSONObject 
        JsonObject jsonObject = parser.parse(jsonPayload).getAsJsonObject();

        // user_name is required; when it is absent, get returns null and the call throws, which
        // validateToken wraps.
        String username = jsonObject.get(JWT_USER_NAME_PROPERTY).getAsString();
        CallerPrincipalImpl principal = new CallerPrincipalImpl(username);

        // Iterate over all elements of the token as key-value pairs, i.e. entries, and map them to attributes
        // of the principal
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            // Every claim becomes an attribute as well, user_name and the exp/iat/nbf times
            // included.
            String attrName = entry.getKey();
            JsonElement attrValue = entry.getValue();

            // Claims with a JSON null value are dropped and never appear as attributes.
            if (!attrValue.isJsonNull()) {
                if (attrValue.isJsonObject()) {
                    addJsonObject(principal, attrName, attrValue);
                } else if (attrValue.isJsonArray()) {
                    // Gson converts each array element to a String to build the multi-value
                    // attribute.
                    principal.addMultiValueAttribute(attrName, jsonArrayToList(attrValue.getAsJsonArray()));
                } else {
                    // attribute string value - could be one of simple JSON attribute values: string, number or boolean
                    principal.addAttribute(attrName, attrValue.getAsString());
                }
            }
        }

        return principal;
    }

    private void addJsonObject(CallerPrincipalImpl principal, String attrName, JsonElement attrValue) {
        JsonObject attrValueAsJsonObject = attrValue.getAsJsonObject();
        // json object found - add the whole object as JSON string as attribute of the principal
        int intVal = attrValueAsJsonObject.entrySet().size();
        // A non-empty object is stored as its Gson JSON text, and an empty object as "{}".
        if (intVal > 0) {
            String jsonObjectString = gson.toJson(attrValue);
            principal.addAttribute(attrName, jsonObjectString);
        } else {
            principal.addAttribute(attrName, "{}");
        }
    }

    private List<String> jsonArrayToList(JsonArray jsonArray) {
        // The anonymous TypeToken subclass keeps the generic List<String> type available at
        // runtime for Gson.
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        return gson.fromJson(jsonArray, listType);
    }

    /**
     * @param validationRequest
     * @param processingContext
     * @param clockSkewMillis
     * @return a json string presentation of the JWT
     * @throws InvalidSSOTokenException
     */
    private String decodeJWT(TokenValidationRequest validationRequest, ProcessingContext processingContext, long clockSkewMillis)
            throws InvalidSSOTokenException {
        String tunnelId = validationRequest.getTunnelId();
        String applicationAccount = validationRequest.getTunnelAttributes().getAttribute("applicationAccount");
        TrustConfigurationService trustConfigurationService = processingContext.getServiceRegistry()
                .getService(TrustConfigurationService.class);
        TrustConfiguration trustConfiguration = trustConfigurationService.getConfiguration(tunnelId);
        String encodedJwtToken = validationRequest.getToken();
        // Without a trust configuration no key is tried and the untrusted-account exception is
        // thrown.
        if (trustConfiguration != null) {
            // root of trust: check if the trust store contains an item which 
            // lets the token be accepted as having been signed by a trusted entity
            for (IdentityProviderConfiguration idpConfig : trustConfiguration.getIdPConfigurations()) {
                try {
                    // The key bytes are turned into text with the platform default charset before
                    // RsaVerifier parses them.
                    String verifierKey = new String(idpConfig.getPublicKey());
                    // no exception thrown - hence the validation succeed
                    // we can get the parsed claims from the token
                    String decodedJwtTokenString = JwtHelper.decodeAndVerify(encodedJwtToken, new RsaVerifier(verifierKey)).getClaims();
                    // Time claims are checked only after the signature has verified against this
                    // IdP's key.
                    validateJWTExpirationClaims(decodedJwtTokenString, applicationAccount, clockSkewMillis);
                    return decodedJwtTokenString;
                } catch (RuntimeException ex) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(ex);
                    }
                    // go to next idp configuration, no need to rethrow the exception
                }
            }
        }

        // Reached when there is no trust configuration, the IdP list is empty, or no key verified
        // the token.
        throw new InvalidSSOTokenException(MessageFormat.format("The account {0} is not trusted for JWT principal propagation!",
                applicationAccount));
    }

    /**
     * Validates the expiration related claims issued by exp, iat, nbf properties of the token.
     * If the clockSkewMillis is set, it extends the valid token date range by clockSkewMillis on both side
     * of the end epoch date of the token.
     * @param jwtPayload
     *      the cleartext payload of the jwt as json structure string
     * @param applicationAccount
     *      the application account
     * @param clockSkewMillis
     *      the clock skew in millis
     * @throws InvalidSSOTokenException
     *      when any of the validated claims is not valid
     */
    protected void validateJWTExpirationClaims(String jwtPayload, String applicationAccount, long clockSkewMillis)
            throws InvalidSSOTokenException {
        // the jwtPayload is a String in JSON format - convert it to JSONObject 
        JsonObject jsonObject = parser.parse(jwtPayload).getAsJsonObject();

        // This stays null unless debug logging is on, and both debug messages reuse it.
        String presentExpirationClaims = null;
        if (LOGGER.isDebugEnabled()) {
            presentExpirationClaims = preparePresentExpirationClaimsForLogging(jsonObject);
            LOGGER.debug(MessageFormat.format("About to validate token expiration claims {0} for account {1}",
                    presentExpirationClaims, applicationAccount));
        }

        long currentTime = System.currentTimeMillis();

        // to tolerate clock drifts the times are shifted with the clock skew tolerance before validation
        long timeWithWindow = currentTime + clockSkewMillis;

        Long exp = extractOptionalExpirationProperty(jsonObject, JWT_EXP_CLAIM_PROPERTY);
        // The token is rejected only when exp plus the skew is before now; with exp 1000000 ms and
        // a skew of 60000 ms it stays accepted until 1060000 ms.
        if (exp != null && (exp + clockSkewMillis) < currentTime) {
            String expiredAt;
            synchronized (dateFormatter) {
                expiredAt = dateFormatter.format(new Date(exp));
            }
            throw new InvalidSSOTokenException(MessageFormat.format("JWT token for account {0} has expired at {1}!",
                    applicationAccount, expiredAt));
        }

        Long iat = extractOptionalExpirationProperty(jsonObject, JWT_IAT_CLAIM_PROPERTY);
        // An iat up to now plus the skew is accepted, and only a later one is rejected.
        if (iat != null && timeWithWindow < iat) {
            // value of iat is in the future with the applied time window (clockSkewMillis)
            throw new InvalidSSOTokenException(MessageFormat.format(
                    "JWT token for account {0} is issued in the future. 'iat' value is {1} while now is {2}!",
                    applicationAccount, iat, timeWithWindow));
        }

        Long nbf = extractOptionalExpirationProperty(jsonObject, JWT_NBF_CLAIM_PROPERTY);
        // nbf uses the same window as iat: a value up to now plus the skew passes.
        if (nbf != null && timeWithWindow < nbf) {
            // value of nbf is in the future with the applied time window (clockSkewMillis)
            throw new InvalidSSOTokenException(MessageFormat.format(
                    "JWT token for account {0} is not valid at this point in time. 'nbf' value is {1} while now is {2}!", applicationAccount, nbf,
                    timeWithWindow));
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(MessageFormat.format("Successfully validated token expiration claims {0} for account {1}",
                    presentExpirationClaims, applicationAccount));
        }
    }

    private Long extractOptionalExpirationProperty(JsonObject jsonObject, String jwtProperty) {
        JsonElement jsonElementValue = jsonObject.get(jwtProperty);
        // Claims are seconds since the epoch and become millis, for example 1000 s becomes 1000000
        // ms. An absent claim gives null and its check is skipped; a value Gson cannot read as a
        // long throws a runtime exception.
        return jsonElementValue != null ? TimeUnit.SECONDS.toMillis(jsonElementValue.getAsLong()) : null;
    }

    private String preparePresentExpirationClaimsForLogging(JsonObject jsonObject) {
        List<String> presentClaims = new ArrayList<String>();
        // The listed order follows expirationClaimsProperties: exp, iat, then nbf.
        for (String jwtProp : expirationClaimsProperties) {
            if (jsonObject.get(jwtProp) != null) {
                presentClaims.add(jwtProp);
            }
        }
        // Renders, for example, "[exp, nbf]" when only those two claims are present.
        return presentClaims.toString();
    }
}
