/*
 * Validates a JCommander option value: an unspecified value is always rejected, and for
 * --file-storage-mode the value must also pass PermStorageModeValidator.
 */
package com.sap.core.deploy.client.cmd.validators;

import com.beust.jcommander.IParameterValidator;
import com.beust.jcommander.ParameterException;
import com.sap.core.deploy.client.cmd.util.CheckHelper;
import com.sap.core.deploy.commons.validator.PermStorageModeValidator;

public class PermStorageModeParamValidator implements IParameterValidator {
	@Override
	public void validate(String name, String value) throws ParameterException {
		if (!CheckHelper.isValueSpecified(value)) {
			throw new ParameterException("Property [" + name + "] has no value");
		}
		// Any other name reaching this validator passes with whatever specified value it has.
		if (name.equals("--file-storage-mode")) {
			if (!PermStorageModeValidator.isPermStorageModeValid(value)) {
				throw new ParameterException("Parameter [" + name + "] has invalid value [" + value
						+ "]. Valid values are: 'persistent' or 'local'");
			}
		}
	}
}
