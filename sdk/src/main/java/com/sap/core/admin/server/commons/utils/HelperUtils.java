/*
 * Static helpers. One builds a default short URL from an application name and a subaccount name
 * after rejecting blank input. The other lower-cases a string with a fixed locale.
 */
package com.sap.core.admin.server.commons.utils;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class HelperUtils {

    public static final String CORRELATION_ID = "sap-cp-cid";

    /**
     * Joins the application name and then the account name with no separator, so "app" and "acct"
     * give "appacct". A blank or null argument throws IllegalArgumentException before anything is
     * built.
     */
    public static String getDefaultShortUrl(String accountName, String applicationName) {
        checkForBlankString(accountName, "Subaccount name");
        checkForBlankString(applicationName, "Application name");
        return new StringBuilder(applicationName).append(accountName).toString();
    }

    private static void checkForBlankString(String param, String paramDescription) {
        if (StringUtils.isBlank(param)) {
            throw new IllegalArgumentException(new StringBuilder(paramDescription)
                    .append(" for constructing url prefix cannot be null or empty string")
                    .toString());
        }
    }

    public static String toLowerCase(String input) {
        // Locale.US keeps the result the same whatever the default locale is, and null is returned
        // unchanged.
        if (input != null) {
            return input.toLowerCase(Locale.US);
        }
        return input;
    }
}
