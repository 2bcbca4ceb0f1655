/*
 * Checks a destination's configuration with an injected validator and returns the violation
 * messages as a string array, which is empty when nothing fails. The properties are first copied
 * with every value trimmed and the Type value upper-cased, so the validator sees normalized input
 * and the caller's properties stay untouched.
 */
package com.sap.core.connectivity.apiext.impl.validation;

import com.sap.core.connectivity.apiext.impl.datasource.object.DestinationConfigurationObject;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class DefaultDestinationValidation implements DestinationValidation {

	private final Validator validator;

	/**
	 * The constructor is package-private, so instances come from the factory in this package.
	 */
	DefaultDestinationValidation(Validator validator) {
            this.validator = validator;
	}

	@Override
	public String[] validate(DestinationConfigurationObject destinationConfiguration) {
		List<String> errorMessages = new ArrayList<String>();
		Properties properties = trimProperties(destinationConfiguration.getProperties());
		checkEntries(properties, errorMessages);
		return errorMessages.toArray(new String[0]);
	}

	private void checkEntries(Properties destinationProperties, List<String> errorMessages) {
            // If the violation set reports no errors, the message list stays empty. Otherwise each
            // error's message is appended in the order getErrors yields them.
            ViolationSet validationOutcome = validator.validate(destinationProperties);
            if (!validationOutcome.hasErrors())
            {
                return;
            }
            for (Violation violation : validationOutcome.getErrors())
            {
                errorMessages.add(violation.getMessage());
            }
	}

	private static Properties trimProperties(Properties properties) {
		Properties result = new Properties();
		for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			// Values are converted with toString before trimming. Properties never holds null
			// values, so this call cannot hit null.
			String trimmedValue = entry.getValue().toString().trim();
			// Only the Type key is upper-cased. For example, " http " becomes "HTTP", while other
			// values keep their case after trimming.
			if ("Type".equals(entry.getKey())) {
				trimmedValue = trimmedValue.toUpperCase(Locale.ROOT);
			}
			result.put(entry.getKey(), trimmedValue);
		}
		return result;
	}
}
