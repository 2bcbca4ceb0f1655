/*
 * JCommander validator for the application type argument, which passes a value only if it is a key
 * of ApplicationType's console value map.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud;

import com.beust.jcommander.IParameterValidator;
import com.beust.jcommander.ParameterException;
import com.sap.core.extensions.service.cmd.client.operation.ApplicationType;

import java.util.Set;

public class ApplicationTypeValidator implements IParameterValidator {

    private static final String VALIDATION_ERR_MSG_PATTERN = "Invalid value '%s' for argument '%s'. Supported values are %s";

    @Override
    public void validate(String paramName, String paramValue) throws ParameterException {
        Set<String> supportedConsoleValues = ApplicationType.getConsoleValues().keySet();
        if (!supportedConsoleValues.contains(paramValue)) {
            // The message names the rejected value and the argument, and lists the accepted values
            // by printing the key set.
            throw new ParameterException(String.format(VALIDATION_ERR_MSG_PATTERN, paramValue, paramName,
                    supportedConsoleValues));
        }
    }

}
