/*
 * Checks Tomcat connector options given on the command line, raising a JCommander
 * ParameterException on failure. A value must always be specified, and then the option name
 * selects which TomcatParamsValidator rule applies.
 */
package com.sap.core.deploy.client.cmd.validators;

import com.beust.jcommander.IParameterValidator;
import com.beust.jcommander.ParameterException;
import com.sap.core.deploy.client.cmd.util.CheckHelper;
import com.sap.core.deploy.commons.validator.TomcatParamsValidator;

public class TomcatConnectorParamsValidator implements IParameterValidator {
	@Override
	public void validate(String name, String value) throws ParameterException {
		if (!CheckHelper.isValueSpecified(value)) {
			throw new ParameterException("Parameter [" + name + "] has no value");
		}
		// --connection-timeout and --max-threads each use a different check; any other name passes
		// once a value is present.
		if (name.equals("--connection-timeout")) {
			if (!TomcatParamsValidator.isConnectionTimeoutValid(value)) {
				throw new ParameterException("Invalid value for parameter " + name
						+ ". The value must be a positive number or -1.");
			}
		} else if (name.equals("--max-threads")) {
			if (!TomcatParamsValidator.isPositiveNumber(value)) {
				throw new ParameterException("Invalid value for parameter " + name
						+ ". The value must be a positive number.");
			}
		}
	}
}
