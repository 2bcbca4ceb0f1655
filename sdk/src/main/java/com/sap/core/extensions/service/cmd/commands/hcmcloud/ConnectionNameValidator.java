/*
 * Rejects connection names that are empty, longer than 200 characters, or contain anything other
 * than ASCII letters, digits, underscore and hyphen.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud;

import com.beust.jcommander.IParameterValidator;
import com.beust.jcommander.ParameterException;

public class ConnectionNameValidator implements IParameterValidator {

    private static final String CONNECTION_NAME_REGEX = "^[A-Za-z0-9_-]{1,200}$";
    private static final String VALIDATION_ERR_MSG_PATTERN = "Invalid value '%s' for argument '%s'. It must contain only letters(A-Z, a-z), digits(0-9) or the symbols: '_', '-' and it must be no longer than 200 characters.";

    @Override
    public void validate(String name, String value) throws ParameterException {
        // String.matches needs the whole value to match, so "my-conn_1" passes while "my conn"
        // fails on the space.
        if (!value.matches(CONNECTION_NAME_REGEX)) {
            throw new ParameterException(String.format(VALIDATION_ERR_MSG_PATTERN, value, name));
        }
    }
}
