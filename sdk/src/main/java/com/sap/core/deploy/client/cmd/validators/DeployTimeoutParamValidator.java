/*
 * Checks a deploy timeout parameter for JCommander, accepting only whole numbers from 10 to 86,400
 * and otherwise throwing ParameterException with one shared message.
 */
package com.sap.core.deploy.client.cmd.validators;

import com.beust.jcommander.IParameterValidator;
import com.beust.jcommander.ParameterException;

public class DeployTimeoutParamValidator implements IParameterValidator {

	public void validate(String name, String deployTimeoutAsString) throws ParameterException {
		// Non-numeric input is reported as ParameterException.
		Long deployTimeout;
		try {
			// A null, decimal or out-of-range text also throws NumberFormatException here.
			deployTimeout = Long.parseLong(deployTimeoutAsString);
		} catch (NumberFormatException e) {
			throw new ParameterException("Entered deploy timeout value is not valid");
		}
		// Accepts 10 to 86,400 inclusive.
		if (deployTimeout >= 10 && deployTimeout <= 24 * 60 * 60) {
			return;
		}
		// Parsed values outside the range, such as 9 or 86,401, get the same message as unparsable
		// text.
		throw new ParameterException("Entered deploy timeout value is not valid");
	}

}
