package com.sap.core.connectivity.tunnel.core.util;

import com.sap.core.connectivity.common.logging.LoggingUtilsForJwt;

import io.netty.util.internal.StringUtil;

import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Helper class for validating JWT format.
 */
public final class JwtValidatorUtil {

    private static final Logger log = LogManager.getLogger(JwtValidatorUtil.class);

    /**
     * Each part must decode to whole groups of four characters once padded; at most two '=' are
     * allowed, and only at the end.
     */
    private static final Pattern BASE64_URL_VALIDATION_REGEX = Pattern
            .compile("^(([A-Za-z0-9-_]{4})*([A-Za-z0-9-_]{4}|[A-Za-z0-9-_]{3}=|[A-Za-z0-9-_]{2}==))\\z");

    private static final int BASE64_ENCODING_DIVISIBLE = 4;

    private JwtValidatorUtil() {
        // hidden
    }

    /**
     * Validate if the JWT is in valid format.
     *
     * @param jwt the JWT token value for validation
     */
    public static void validateJwtFormat(String jwt) {
        if (StringUtil.isNullOrEmpty(jwt)) {
            throw new IllegalArgumentException("Provided value for JWT was null or empty");
        }
        // Avoids building the log message unless trace is enabled.
        if (log.isTraceEnabled()) {
            log.trace("JWT token: " + LoggingUtilsForJwt.prepareJwtForLogging(jwt));
        }

        // JWT should have 3 parts separated with dot
        String[] tokenParts = jwt.split("\\.");
        // split drops trailing empty strings, so "a.b." yields two parts and is rejected.
        if (tokenParts.length != 3) {
            throw new IllegalArgumentException("Provided value for JWT is not in valid format");
        }

        // Each JWT part should be base64url encoded. Here we check that all JWT parts are base64url encoded
        for (String tokenPart : tokenParts) {
            validateBase64UrlEncoding(tokenPart);
        }
    }

    private static void validateBase64UrlEncoding(String encodedJWTPart) {
        // base64url encoded value might not have padding character e.g. '=' or might have only one. We should pad
        // the value to a padded value before checking for validity.
        int equalitySymbolCount = (BASE64_ENCODING_DIVISIBLE - encodedJWTPart.length() % BASE64_ENCODING_DIVISIBLE) % BASE64_ENCODING_DIVISIBLE;
        for (int i = 0; i < equalitySymbolCount; i++) {
            encodedJWTPart += "=";
        }

        // A part of length 1 mod 4 gets three '=', which no alternative accepts, and an empty part
        // fails because at least two characters are required.
        if (!BASE64_URL_VALIDATION_REGEX.matcher(encodedJWTPart).matches()) {
            throw new IllegalArgumentException("Invalid base64 url encoded JWT part");
        }
    }
}
