/*
 * Checks that a property holds an integer between 0 and 65535 inclusive. Only after that check
 * passes does it hand the properties to the wrapped validator.
 */
package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.DecoratorValidator;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class PortValidator extends DecoratorValidator {

	// constructor
	public PortValidator(String portKey) {
		this(portKey, null);
	}

	public PortValidator(String portKey, Validator validator) {
		super(validator);
		this.portKey = portKey;
	}
	// end constructor

	// private fields
	private final String portKey;
	// end private fields

	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		// Precondition: the key must be present, because a null value would make trim() throw.
		String value = properties.getProperty(portKey).trim();
		try {
			// "8080" parses. "80a" fails to parse, and so does "99999999999" because it overflows
			// int; both end in NumberFormatException and NOT_VALID_NUMBER.
			final int port = Integer.parseInt(value);
			// The bounds are inclusive: 0 and 65535 pass, while -1 and 65536 get NOT_VALID_PORT.
			if (port < 0 || port > 65535) {
				return ViolationSet.createViolationSet(new Violation(ViolationType.NOT_VALID_PORT,
						Messages.getMessage(properties, "NotValidPort"), //$NON-NLS-1$
						Severity.ERROR));
			}
		} catch (NumberFormatException e) {
			return ViolationSet.createViolationSet(new Violation(ViolationType.NOT_VALID_NUMBER,
					Messages.getMessage(properties, "NotValidNumber"), //$NON-NLS-1$
					Severity.ERROR));
		}
		// The wrapped validator is reached only when the port is valid.
		if (validator != null)
			return validator.validate(properties);
		else
			return ViolationSet.emptyViolationSet();
	}

}
