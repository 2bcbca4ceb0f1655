package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Checks if "KeyStorePassword" exists in case of exact conditions, raises
 * appropriate violation otherwise.
 * <p>
 * If the conditions don't ask for it to be present and the property exists in
 * the destination - the validation finishes with a redundancy warning.
 * <p>
 * If needed but not provided, an error is reported.
 * 
 */
public class KeyStorePasswordValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(final Properties properties) {
		boolean keyStorePasswordExists = properties.containsKey("KeyStorePassword");

		// The util's constructor has already run the URL, ProxyType and Authentication checks. Its
		// warnings start the returned set.
		KeyStoreUtil util = new KeyStoreUtil(properties, "KeyStorePassword",
				ViolationType.KEY_STORE_PASSWORD_REDUNDANT);

		boolean isKeyStorePasswordNeeded = util.isPropertyNeeded();

		ViolationSet violations = util.getViolationsOccurred();
		// A missing password is an error only when all the needing conditions hold. The value
		// itself is never inspected, so any present value, even an empty one, passes.
		if (isKeyStorePasswordNeeded && !keyStorePasswordExists) {
			violations.add(new Violation(ViolationType.KEY_STORE_PASSWORD_MISSING, Messages.getMessage(
					"PropertyMissing", "KeyStorePassword"), Severity.ERROR));
			return violations;
		}

		if (isKeyStorePasswordNeeded && keyStorePasswordExists) {
			return violations;
		}

		return violations;
	}

}
