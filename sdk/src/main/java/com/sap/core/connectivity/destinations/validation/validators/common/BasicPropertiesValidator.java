package com.sap.core.connectivity.destinations.validation.validators.common;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * This class generally validates if a property exists in the properties file.
 * It is also possible to check that a key has a non-empty value.
 * 
 */
public class BasicPropertiesValidator extends Validator {

	private String key;

	private boolean isMandatory;
	
	private ViolationType violationIfMandatoryAndMissing;

	private boolean canBeEmpty;

	/**
	 * The key is used as given, without trimming, so it must match the stored key exactly.
	 */
	public BasicPropertiesValidator(String key, boolean isMandatory, ViolationType violaionTypeIfMandatoryAndMissing,
			boolean canBeEmpty) {

		this.key = key;
		this.isMandatory = isMandatory;
		this.violationIfMandatoryAndMissing = violaionTypeIfMandatoryAndMissing;
		this.canBeEmpty = canBeEmpty;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * It simply checks whether a particular property exists in the properties
	 * file and also can check that the property value is non-empty. </p>
	 */
	@Override
	protected ViolationSet proceedValidation(Properties properties) {

		ViolationSet violations = new ViolationSet();

		// A missing mandatory key reports the configured violation type. A missing optional key
		// reports nothing. The empty check runs only when the key is present and canBeEmpty is
		// false.
		if (isMandatory && !properties.containsKey(key)) {
			violations.add(new Violation(violationIfMandatoryAndMissing,
					Messages.getMessage("PropertyMissing", key), Severity.ERROR));
		} else if (properties.containsKey(key) && !canBeEmpty) {
			// After trimming, a value of only whitespace counts as empty.
			String value = properties.getProperty(key).trim();
			if (value.isEmpty()) {
				violations.add(new Violation(ViolationType.EMPTY_STRING,
						Messages.getMessage("ValueIsEmptyString", key), Severity.ERROR));
			}
		}

		return violations;
	}

}
