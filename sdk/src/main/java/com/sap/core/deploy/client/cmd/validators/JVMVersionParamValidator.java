/*
 * Rejects a JVM version option with a JCommander ParameterException when its value is not
 * specified. It also rejects it when the option is -j or --java-version and JVMVersionValidator
 * does not accept the value; the error text then lists the acceptable versions.
 */
package com.sap.core.deploy.client.cmd.validators;

import com.beust.jcommander.IParameterValidator;
import com.beust.jcommander.ParameterException;
import com.sap.core.deploy.client.cmd.util.CheckHelper;
import com.sap.core.deploy.commons.validator.JVMVersionValidator;

/**
 * Validator class for the JVM version parameter.
 */
public class JVMVersionParamValidator implements IParameterValidator {

	@Override
	public void validate(String name, String value) throws ParameterException {

		if (!CheckHelper.isValueSpecified(value)) {
			throw new ParameterException("Parameter [" + name + "] has no value");
		}

		// The version check applies only to these two names; any other name passes once a value is
		// present.
		if ((name.equals("-j") || name.equals("--java-version")) && !JVMVersionValidator.isJvmVersionValid(value)) {
			// The listed versions are literal text here and are not read from JVMVersionValidator.
			StringBuilder sb = new StringBuilder("Parameter [" + name + "] has invalid value [" + value + "].\n");
			sb.append("Acceptable values: \n");
			sb.append("\t7\n");
			sb.append("\t8\n");
			sb.append("\t11\n");
			sb.append("\t1.7\n");
			sb.append("\t1.8");
			throw new ParameterException(sb.toString());
		}
	}

}
