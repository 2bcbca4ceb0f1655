/*
 * Reports an ERROR when a required key is absent, and otherwise hands the properties to the
 * wrapped validator. As a result, the inner validator only ever sees properties that contain the
 * key. Validators chain by passing the next one as the last constructor argument.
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

public class MandatoryPropertyValidator extends DecoratorValidator {

	// constructor
	public MandatoryPropertyValidator(final String key, final ViolationType violationTypeIfMandatoryAndMissing) {
		// With no wrapped validator, the key's presence is the only check.
		this(key, violationTypeIfMandatoryAndMissing, null);
	}

	public MandatoryPropertyValidator(final String key, final ViolationType violationTypeIfMandatoryAndMissing, final Validator validator) {
		super(validator);
		this.key = key;
		this.violationIfMandatoryAndMissing = violationTypeIfMandatoryAndMissing;
	}
	// end constructor

	// private fields
	private final String key;
	private final ViolationType violationIfMandatoryAndMissing;
	// end private fields

	@Override
	protected ViolationSet proceedValidation(final Properties properties) {
		// containsKey looks only at the key itself and ignores Properties defaults. A key with an
		// empty or blank value still counts as present; catching blank values is
		// NonEmptyPropertyValidator's job.
		if (!properties.containsKey(key)) {
			return ViolationSet.createViolationSet(new Violation(violationIfMandatoryAndMissing,
					Messages.getMessage(properties, "PropertyMissing", key), //$NON-NLS-1$
					Severity.ERROR));
		} else {
			if (validator != null) {
				return validator.validate(properties);
			} else {
				return ViolationSet.emptyViolationSet();
			}
		}
	}

}
