package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.validators.common.FilePathValidator;
import com.sap.core.connectivity.destinations.validation.validators.http.consts.HttpConstants;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Checks if "KeyStoreLocation" is set and points to a location with valid
 * criteria attached. If the property is redundant, the validation finishes with
 * a warning. Otherwise, it has to be checked whether it is present in the
 * Destination configuration, if not - an error is reported. Once present, the
 * value is checked as a file path with the allowed key store extensions.
 * 
 */
public class KeyStoreLocationValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(final Properties properties) {
		boolean keyStoreLocationExists = properties.containsKey("KeyStoreLocation");

		// The util runs its prerequisite checks in its constructor. The returned set may already
		// hold a redundancy or prerequisite warning, and this method appends to that same set.
		KeyStoreUtil util = new KeyStoreUtil(properties, "KeyStoreLocation",
				ViolationType.KEY_STORE_LOCATION_REDUNDANT);

		boolean isKeyStoreLocationNeeded = util.isPropertyNeeded();

		ViolationSet violations = util.getViolationsOccurred();
		// A missing location is an error only when HTTPS, an Internet proxy and client certificate
		// authentication all hold. Otherwise its absence is silent.
		if (isKeyStoreLocationNeeded && !keyStoreLocationExists) {
			violations.add(new Violation(ViolationType.KEY_STORE_LOCATION_MISSING, Messages.getMessage(
					"PropertyMissing", "KeyStoreLocation"), Severity.ERROR));
			return violations;
		}

		// The path is checked only when the location is needed, so a redundant location is never
		// path-checked.
		if (isKeyStoreLocationNeeded && keyStoreLocationExists) {
			ViolationSet set = proceedFilePathValidation(properties);
			if (set.hasErrors() || set.hasWarnings()) {
				violations.addSet(set);
				return violations;
			}
		}

		return violations;
	}

	/**
	 * proceeds the file path validation for the property value
	 * 
	 * @param properties
	 *            the destination properties
	 * @return the violations found for the file path
	 */
	public ViolationSet proceedFilePathValidation(final Properties properties) {
		// A new path validator is built on each call, limited to
		// HttpConstants.allowedKeyStoreExtensions.
		Validator pathValidator = new FilePathValidator("KeyStoreLocation",
				HttpConstants.allowedKeyStoreExtensions);
		return pathValidator.validate(properties);
	}

}
