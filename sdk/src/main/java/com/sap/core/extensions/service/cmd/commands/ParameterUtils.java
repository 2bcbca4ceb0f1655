/*
 * Picks the long form of a JCommander @Parameter, which is the first of its names that starts with
 * "--". For example, names {"-a", "--account"} give "--account". A parameter with no names, or
 * with only short names, makes it throw IllegalStateException.
 */
package com.sap.core.extensions.service.cmd.commands;

import com.beust.jcommander.Parameter;

public class ParameterUtils {

    private final static String LONG_PARAMS_PREFIX = "--";

    /**
     * Private constructor, because the class offers only static helpers.
     */
    private ParameterUtils() {
    }

    public static String getParameterLongName(Parameter parameter) {
        String[] paramNames = parameter.names();
        validateParamNames(parameter, paramNames);

        for (String paramName : paramNames) {
            if (paramName.startsWith(LONG_PARAMS_PREFIX)) {
                return paramName;
            }
        }

        throw new IllegalStateException("There is no long param name definied for parameter " + parameter);
    }

    private static void validateParamNames(Parameter parameter, String[] paramNames) {
        if (paramNames.length == 0) {
            throw new IllegalStateException("No parameter names provided for parameter " + parameter);
        }
    }

}
