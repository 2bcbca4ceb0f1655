/*
 * Console helpers that check that a required option has a value and print error messages to
 * standard error, framed by blank lines.
 */
package com.sap.core.admin.server.password.cmd.util;

public class ConsoleUtil {
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Returns false and prints an error when value is null or only whitespace; if shortOption is
     * null, only longOption is named, e.g. "--alias not specified".
     */
    public static boolean checkArgSpecified(String shortOption, String longOption, String value) {
        if (value == null || value.trim().isEmpty()) {
            if (shortOption != null) {
                dumpErrorMessage(shortOption + " or " + longOption + " not specified");
            } else {
                dumpErrorMessage(longOption + " not specified");
            }
            return false;
        }
        return true;
    }

    public static void dumpErrorMessage(CharSequence msg) {
        dumpMessage(msg, "Error: ");
    }

    public static void dumpMessage(CharSequence message, CharSequence severity) {
        // A null or empty message prints nothing, not even the separators.
        if (message == null || message.length() == 0) {
            return;
        }

        // For example, severity "Error: " and message "x" print a separator, "Error: x", a
        // separator, and then println's own newline.
        System.err.println(LINE_SEPARATOR + severity + message + LINE_SEPARATOR);
    }

}
