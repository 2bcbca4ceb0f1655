/*
 * JCommander validator for the provider-and-application value of -b in Subscribe and Unsubscribe.
 * It applies two checks in turn and reports each failure with its own ParameterException message.
 */
package com.sap.core.account.commands.subscriptions;

import com.beust.jcommander.IParameterValidator;
import com.beust.jcommander.ParameterException;

import java.util.regex.Pattern;

public class ProviderApplicationValidator implements IParameterValidator {
    /**
     * Allows 1 to 30 characters from lowercase letters, digits and colons, with a first character
     * that is a letter or a colon.
     */
    private static final Pattern PATTERN_ALPHANUMERIC_LOWERCASE = Pattern.compile("^[a-z:][a-z0-9:]{0,29}$");

    public void validate(String name, String value) throws ParameterException {

        if (value == null || !PATTERN_ALPHANUMERIC_LOWERCASE.matcher(value).matches()) {
            throw new ParameterException("Parameter " + name + " with value '" + value + "'"
                + " is not valid. It must be non-empty alphanumeric, lowercase letters, "
                + "starting with a letter, limited to 30 characters.");
        }

        // Requires exactly two non-empty parts. "acct:app" passes, while "acct", ":app" and
        // "a:b:c" fail. "acct:" also fails, because split drops the trailing empty string and
        // leaves one part.
        String[] values = value.split(":");
        if (!(values.length == 2 && values[0].length() != 0 && values[1].length() != 0)) {
            throw new ParameterException("Parameter " + name + " with value '" + value + "'"
                + " is not valid. It must contain the provider account and the application name, separated by a colon (account:app).");
        }

    }

}
