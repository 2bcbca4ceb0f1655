package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * This class is used to check if the value of the property <code>KeyStorePassword</code>
 * is declared when it is needed
 * 
 *
 */
public class KeyStorePasswordValidator extends Validator {

	/**
	 * 
	 * Validates whether it is required or not and if it is, 
	 * checks that <code>KeyStorePassword</code> is declared 
	 * 
	 * 
	 * 
	 */

	@Override
	public ViolationSet proceedValidation(Properties properties) {
		
		// Only presence is checked, so an empty value still satisfies the requirement.
		boolean keyStorePasswordExists = properties.containsKey("KeyStorePassword");
	
		KeyStoreUtil util = new KeyStoreUtil(properties, "KeyStorePassword", 
				ViolationType.KEY_STORE_PASSWORD_REDUNDANT);
		
		boolean isKeyStorePasswordNeeded = util.isPropertyNeeded();
		// This set already holds whatever KeyStoreUtil reported, and the missing error is appended
		// to it.
		ViolationSet violations = util.getViolationsOccurred();

		// A missing password is an error only when KeyStoreUtil says it is needed. Otherwise its
		// absence is never reported.
		if (isKeyStorePasswordNeeded && !keyStorePasswordExists) {
			violations.add(new Violation(ViolationType.KEY_STORE_PASSWORD_MISSING, Messages.getMessage("PropertyMissing",
										"KeyStorePassword"), Severity.ERROR));
			return violations;
			
		} else if (isKeyStorePasswordNeeded && keyStorePasswordExists) {
			
			// Any declared value is accepted
			return violations;
		}
		return violations;
	}
	
}
