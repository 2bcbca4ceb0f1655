/*
 * Checks that an optional pooling property, if present, is zero or a whole number without leading
 * zeros, using one class for several keys. BasicPropertiesValidator first checks presence and
 * null, and any error from it ends validation. No follow-on validator is chained.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Helper validator to handle JCO_PEAK_LIMIT , JCO_POOL_CAPACITY ,
 * JCO_EXPIRATION_TIME , JCO_EXPIRATION_PERIOD , JCO_MAX_GET_TIME which are all
 * sharing the same validation logic
 */
public class PositiveIntegerHelperValidator extends Validator {

	private String key;

	/**
	 * A null key is refused at construction with IllegalArgumentException, so proceedValidation
	 * can rely on it.
	 */
	public PositiveIntegerHelperValidator(String key) {
		super();
		if (key == null) {
			throw new IllegalArgumentException(
					"Parameter key cannot be null");
		}
		this.key = key;
	}

	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		ViolationSet validationSet = new ViolationSet();

		// check if key is present and value != null
		Validator basicValidator = new BasicPropertiesValidator(key, false,
				ViolationType.RFC_MISSING_PARAMETER, false);
		validationSet.addSet(basicValidator.validate(properties));
		// Stops before the value is read if the basic check already reported an error.
		if (validationSet.hasErrors()) {
			return validationSet;
		}

		// A missing key is not an error for these optional settings, so an empty or warnings-only
		// set is returned.
		if (!properties.containsKey(key)) {
			return validationSet;
		}

		String value = properties.getProperty(key);
		value = value.trim();
		// After trimming, " 30 " passes and "0" passes too, while "007", "-5" and "1.5" add an
		// error.
		if (!value.matches(RfcConstants.JCO_POOLING_CONFIG_REGEX)) {
			Violation violation = new Violation(
					ViolationType.RFC_POOLING_PROPERTY_DOES_NOT_MATCH_REGEX,
					Messages.getMessage("RfcOptionalPositiveIntegerPropertyNotValid", key),
					Severity.ERROR);
			validationSet.add(violation);
		}

		return validationSet;
	}

}
