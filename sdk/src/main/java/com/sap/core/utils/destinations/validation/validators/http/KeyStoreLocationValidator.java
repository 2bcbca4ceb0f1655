package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.validators.common.FilePathValidator;
import com.sap.core.utils.destinations.validation.validators.http.consts.HttpConstants;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * This class is used to check if the value of the property <code>KeyStoreLocation</code>
 * is declared when it is needed and if it is in a correct format, i.e.
 * if it is a file path with one of the key store extensions allowed for HTTP destinations
 * 
 *
 */
public class KeyStoreLocationValidator extends Validator {

	/**
	 * 
	 * Validates whether it is required or not and if it is, 
	 * checks the format <code>KeyStoreLocation</code> key-value 
	 * 
	 * 
	 * 
	 */

	@Override
	public ViolationSet proceedValidation(Properties properties) {
		
		// Presence is read from the key alone, so a declared empty value counts as existing here.
		boolean keyStoreLocationExists = properties.containsKey("KeyStoreLocation");

		KeyStoreUtil util = new KeyStoreUtil(properties, "KeyStoreLocation", 
				ViolationType.KEY_STORE_LOCATION_REDUNDANT);

		boolean isKeyStoreLocationNeeded = util.isPropertyNeeded();
		// This set already holds whatever KeyStoreUtil reported, e.g. the redundancy type passed
		// to it. The checks below add to it rather than replace it.
		ViolationSet violations = util.getViolationsOccurred();

		// When the location is needed but absent, the path check is skipped and only the missing
		// error is added.
		if (isKeyStoreLocationNeeded && !keyStoreLocationExists) {
			
			violations.add(new Violation(ViolationType.KEY_STORE_LOCATION_MISSING, Messages.getMessage("PropertyMissing",
													"KeyStoreLocation"), Severity.ERROR));
			return violations;
			
		} else if (isKeyStoreLocationNeeded && keyStoreLocationExists){
			
			// if it is required and present, the file path format has to be checked

			ViolationSet set = proceedFilePathValidation(properties);
			
			// Only a non-empty result is merged. When the location is not needed, no path check
			// runs at all.
			if (set.hasErrors() || set.hasWarnings()) {
				violations.addSet(set);
			}
		}
		return violations;
	}
	
	/**
	 * 
	 * Performs the file path validation: if provided, should contain a file path with a specific extension.
	 * @param properties the properties to be validated
	 */
	public ViolationSet proceedFilePathValidation(Properties properties) {

		// The value must be a file path whose extension is one of
		// HttpConstants.allowedKeyStoreExtensions.
		Validator pathValidator = new FilePathValidator("KeyStoreLocation",
				HttpConstants.allowedKeyStoreExtensions);
		
		return pathValidator.validate(properties);
		
	}
}
