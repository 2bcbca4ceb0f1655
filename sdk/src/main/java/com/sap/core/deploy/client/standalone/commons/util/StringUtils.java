package com.sap.core.deploy.client.standalone.commons.util;

/**
 * Both helpers return input itself whenever nothing is removed.
 */
public class StringUtils {

    /**
     * Remove the prefix (substring) from the input string. If the input string (e.g. <code>Capitals</code>) starts with
     * the <code>strToRemove</code> substring (e.g. <code>Cap</code>), then the result substring (e.g. <code>itals</code>
     * ) is returned.
     * 
     * @param input
     *            the input String. If the input string is null, null is returned.
     * @param strToRemove
     *            the prefix to be removed from input. If null, input is returned.
     * @return the input string (e.g. <code>Italics</code>) if it does not start with the <code>strToRemove</code>
     *         substring (e.g. <code>Cap</code>); or the result substring (e.g. <code>itals</code>) if the the prefix
     *         <code>strToRemove</code> is removed from the input.
     */
    public static String removePrefix(String input, String strToRemove) {
        // An empty strToRemove matches every input and leaves it unchanged.
        if (input != null && strToRemove != null && input.startsWith(strToRemove)) {
            return input.substring(strToRemove.length());
        }
        return input;
    }

    /**
     * Remove the suffix (substring) from the input string. If the input string (e.g. <code>Italics</code>) ends with
     * the <code>strToRemove</code> substring (e.g. <code>ics</code>), then the result substring (e.g. <code>Ital</code>
     * ) is returned.
     * 
     * @param input
     *            the input String. If the input string is null, null is returned.
     * @param strToRemove
     *            the suffix to be removed from input. If null, input is returned.
     * @return the input string (e.g. <code>Capitals</code>) if it does not end with the <code>strToRemove</code>
     *         substring (e.g. <code>ics</code>); or the result substring (e.g. <code>Ital</code>) if the the suffix
     *         <code>strToRemove</code> is removed from the input.
     */
    public static String removeSuffix(String input, String strToRemove) {
        if (input != null && strToRemove != null && input.endsWith(strToRemove)) {
            // For example, "Italics" (length 7) minus "ics" (length 3) keeps substring(0, 4),
            // which is "Ital".
            return input.substring(0, input.length() - strToRemove.length());
        }
        return input;
    }

}
