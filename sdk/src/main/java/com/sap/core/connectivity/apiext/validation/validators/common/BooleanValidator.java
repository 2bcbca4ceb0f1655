package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Validation of boolean properties. A non-mandatory property which does not
 * exist is considered as valid. A property is considered as existing when its
 * key exists. An existing property is valid only if its value is either 'true'
 * or 'false' (case-insensitive). Property is specified when calling
 * constructor.
 */

public class BooleanValidator extends Validator {

	private String propertyKey;
	private boolean isMandatory;

	/**
	 * Construct a BooleanValidator instance according to parameters supplied.
	 * 
	 * @param propertyKey
	 *            Boolean property's key
	 * @param isMandatory
	 *            states if the property is mandatory. A mandatory property must
	 *            be supplied.
	 * 
	 */
	public BooleanValidator(String propertyKey, boolean isMandatory) {
		if (propertyKey == null) {
			throw new IllegalArgumentException(
					"Cannot validate properties. Argument passed to validator is null.");
		}
		// The key is trimmed here but property keys are not, so a key stored with surrounding
		// spaces is not found.
		this.propertyKey = propertyKey.trim();
		this.isMandatory = isMandatory;
	}

	@Override
	public ViolationSet proceedValidation(Properties destinationProperties) {
		boolean propertyExists = destinationProperties
				.containsKey(this.propertyKey);
		// Only a mandatory, absent key reports a missing property. An absent optional key passes.
		if (this.isMandatory && !propertyExists) {
			return ViolationSet.createViolationSet(new Violation(
					ViolationType.MANDATORY_BOOLEAN_PROPERTY_MISSING,
					Messages.getMessage("PropertyMissing",
							this.propertyKey), Severity.ERROR));
		} else if (propertyExists) {
			return checkBooleanValue(destinationProperties);
		}
		return ViolationSet.emptyViolationSet();
	}

	private ViolationSet checkBooleanValue(Properties destinationProperties) {
		final String value = destinationProperties.getProperty(propertyKey)
				.trim();
		// After trimming, only "true" or "false" in any case pass. " TRUE " is valid, while "yes",
		// "1" and an empty value are not.
		if (!value.toLowerCase().equals("true")
				&& !value.toLowerCase().equals("false")) {
			return ViolationSet.createViolationSet(new Violation(
					ViolationType.VALUE_OF_BOOLEAN_PROPERTY_NOT_VALID, Messages
							.getMessage("BooleanPropertyNotValid",
									this.propertyKey, value), Severity.ERROR));
		} else {
			return ViolationSet.emptyViolationSet();
		}
	}
}
