/*
 * Checks a single configured key. It reports a missing key when the key is mandatory, and
 * otherwise reports an empty trimmed value unless empty values are allowed. At most one violation
 * is returned.
 */
package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Basic properties validator. A mandatory key must exist, and unless empty
 * values are allowed, an existing key must not have empty content
 */

public class BasicPropertiesValidator extends Validator {

	private String key;
	private boolean isMandatory;
	/**
	 * Caller-chosen violation type for the missing-key case, so different properties can report
	 * distinct types.
	 */
	private ViolationType violationIfMandatoryAndMissing;
	private boolean canBeEmpty;

	/**
	 * violationTypeIfMandatoryAndMissing is used only when isMandatory is true and the key is
	 * absent.
	 */
	public BasicPropertiesValidator(String key, boolean isMandatory,
			final ViolationType violationTypeIfMandatoryAndMissing,
			final boolean canBeEmpty) {
		this.key = key;
		this.isMandatory = isMandatory;
		this.violationIfMandatoryAndMissing = violationTypeIfMandatoryAndMissing;
		this.canBeEmpty = canBeEmpty;
	}

	@Override
	protected ViolationSet proceedValidation(Properties destinationProperties) {
		// Example: for key "User", mandatory and absent, the result carries the configured type.
		// If the key is not mandatory and absent, the else-if also fails and the result is empty.
		if (this.isMandatory && !destinationProperties.containsKey(this.key)) {
			return ViolationSet.createViolationSet(new Violation(
					this.violationIfMandatoryAndMissing, Messages.getMessage(
							"PropertyMissing", this.key),
					Severity.ERROR));
		} else if (destinationProperties.containsKey(this.key) && !canBeEmpty) {
			// Whitespace-only values count as empty: "  " trims to "" and yields EMPTY_STRING.
			// With canBeEmpty true, this branch is skipped entirely.
			String value = destinationProperties.getProperty(key).trim();
			if (value.isEmpty())
				return ViolationSet.createViolationSet(new Violation(
						ViolationType.EMPTY_STRING, Messages.getMessage(
								"ValueIsEmptyString", this.key),
								Severity.ERROR));
			}
		return ViolationSet.emptyViolationSet();

	}
}
