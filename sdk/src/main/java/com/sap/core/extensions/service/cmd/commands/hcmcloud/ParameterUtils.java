/*
 * Finds the double-dash name of a JCommander parameter annotation and fails fast when the
 * annotation declares no names.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud;

import com.beust.jcommander.Parameter;

public class ParameterUtils {

	private static final String LONG_PARAMS_PREFIX = "--";

	private ParameterUtils() {
	}

	public static String getParameterLongName(Parameter parameter) {
		String[] paramNames = parameter.names();
		validateParamNames(parameter, paramNames);

		// Returns the first name carrying the prefix, so {"-b", "--application"} yields
		// "--application". A list of only short names falls through to the exception below.
		for(String paramName : paramNames) {
			if(paramName.startsWith(LONG_PARAMS_PREFIX)) {
				return paramName;
			}
		}

		throw new IllegalStateException("There is no long param name definied for parameter " + parameter);
	}

	private static void validateParamNames(Parameter parameter, String[] paramNames) {
		if(paramNames.length == 0) {
			throw new IllegalStateException("No parameter names provided for parameter " + parameter);
		}
	}


}
