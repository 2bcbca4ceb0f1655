/*
 * Validates the compression options given on the command line. A missing value is rejected first,
 * whatever the option name. The option name then picks one TomcatParamsValidator check: a
 * compressible MIME type, a compression setting, or a positive minimum size.
 */
package com.sap.core.deploy.client.cmd.validators;

import com.beust.jcommander.IParameterValidator;
import com.beust.jcommander.ParameterException;
import com.sap.core.deploy.client.cmd.util.CheckHelper;
import com.sap.core.deploy.commons.validator.TomcatParamsValidator;

public class CompressionTypeValidator implements IParameterValidator {
	public void validate(String name, String value) throws ParameterException {
		if (!CheckHelper.isValueSpecified(value)) {
			throw new ParameterException("Parameter [" + name + "] has no value");
		}

		// Only these three names are checked further, so any other name passes once it has a
		// value. Each failed check throws the same invalid-value message.
		if (name.equals("--compressible-mime-type")
				&& !TomcatParamsValidator.isCompressableMimeTypeValid(value)) {
			throw new ParameterException("Parameter [" + name + "] has invalid value [" + value + "]");
		}
		if (name.equals("--compression")
				&& !TomcatParamsValidator.isCompressionValid(value)) {
			throw new ParameterException("Parameter [" + name + "] has invalid value [" + value + "]");
		}
		if (name.equals("--compression-min-size")
				&& !TomcatParamsValidator.isPositiveNumber(value)) {
			throw new ParameterException("Parameter [" + name + "] has invalid value [" + value + "]");
		}
	}
}
