/*
 * Rejects an empty value for any parameter name. For --uri-encoding alone, it also checks the
 * value with SecureStringForXMLValidator, while other names only need a value.
 */
package com.sap.core.deploy.client.cmd.validators;

import com.beust.jcommander.IParameterValidator;
import com.beust.jcommander.ParameterException;
import com.sap.core.deploy.client.cmd.util.CheckHelper;
import com.sap.core.deploy.commons.validator.SecureStringForXMLValidator;

public class SecureStringForXMLParamValidator implements IParameterValidator {
	public void validate(String name, String value) throws ParameterException {
		if (!CheckHelper.isValueSpecified(value)) {
			throw new ParameterException("Property [" + name + "] has no value");
		}
		if (name.equals("--uri-encoding")
				&& !SecureStringForXMLValidator.isStringValid(value)) {
			// The substring drops the two leading hyphens, so the message names the property
			// "uri-encoding".
			throw new ParameterException(String.format("Property %s with value %s contains unallowed characters",
					"--uri-encoding".substring(2), value));
		}
	}
}
