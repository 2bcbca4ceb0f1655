/*
 * Static argument checks that throw IllegalArgumentException on failure. They reject blank strings
 * and malformed URLs, and match landscape elements, check names and channel IDs against
 * precompiled patterns.
 */
package com.sap.core.monitoring.distribution.utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

public final class ClientValidationUtils {

    private ClientValidationUtils() {
    }

    public static void validateNotNull(Object obj, String name) {
        if (obj == null) {
            throw new IllegalArgumentException(String.format("%s is required", name));
        }
    }

    public static void validateNotNullOrEmpty(String... parameters) {
        for (String param : parameters) {
            // A whitespace-only string counts as empty. The message names no argument, and a call
            // with no arguments passes.
            if (param == null || param.trim().isEmpty()) {
                throw new IllegalArgumentException("All arguments are mandatory");
            }
        }
    }

    public static void validateUrlFormat(String url) {
        try {
            // validating URL format only
            new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Not a valid URL");
        }
    }

    public static void validateLandscapeElements(String... elements) {
        for (String element : elements) {
            validatePattern(element, LANDSCAPE_ELEMENT_PATTERN, "Invalid landscape element, must be alpha-numeric sequence with length up to 30 characters");
        }
    }

    public static void validateCheckName(String checkName) {
        validatePattern(checkName, CHECK_NAME_PATTERN, "Check name contains illegal characters or is too long");

    }

    public static void validateChannelId(String channelId) {
        validatePattern(channelId, CHANNEL_ID_PATTERN, "Invalid channel ID, must be alpha-numeric sequence [a-f0-9]");
    }

    private static void validatePattern(String string, Pattern pattern, String errorMessage) {
        if (!pattern.matcher(string).matches()) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * A lowercase letter followed by up to 29 lowercase letters or digits, so 1 to 30 characters
     * in all.
     */
    private static final Pattern LANDSCAPE_ELEMENT_PATTERN = Pattern.compile("^[a-z][a-z0-9]{0,29}$");
    /**
     * The lookahead rejects empty or whitespace-only names; otherwise a name may have up to 99
     * characters from the listed set.
     */
    private static final Pattern CHECK_NAME_PATTERN = Pattern.compile("^(?!\\s*$)[a-zA-Z0-9 !()\\-:\";',.?/]{0,99}$");
    /**
     * Lowercase hex only, at least one character, with no length limit.
     */
    private static final Pattern CHANNEL_ID_PATTERN = Pattern.compile("^[a-f0-9]+$");

}
