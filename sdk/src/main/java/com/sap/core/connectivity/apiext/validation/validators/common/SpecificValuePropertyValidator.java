/*
 * Checks that a property's trimmed value is in a fixed list, with case-sensitive matching. Without
 * a wrapped validator, a mismatch is an ERROR; if depending keys are given, their current values
 * are added to the message. With a wrapped validator, the class acts as a condition instead: it
 * runs the wrapped check only on a match and reports nothing otherwise.
 */
package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.DecoratorValidator;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;
import java.util.Properties;

public class SpecificValuePropertyValidator extends DecoratorValidator {

	// constructor
	public SpecificValuePropertyValidator(final String paramKey, final String[] allowedValues) {
		// The cast selects the dependingKeys constructor, since a bare null would be ambiguous
		// with the Validator overload.
		this(paramKey, allowedValues, (String[])null);
	}
	
	public SpecificValuePropertyValidator(final String paramKey, final String[] allowedValues, final String [] dependingKeys) {
		super(null);
		this.paramKey = paramKey;
		// The array must be allocated before populateAllowedValues fills it, and it keeps the same
		// length as the input.
		this.allowedValues = new String[allowedValues.length];
		
		// populate allowedValues with trimmed keys
		populateAllowedValues(allowedValues);
		// dependingKeys may be null
		this.dependingKeys = dependingKeys;
	}

	public SpecificValuePropertyValidator(final String paramKey, final String[] allowedValues, final Validator validator) {
		super(validator);
		this.paramKey = paramKey;
		this.allowedValues = new String[allowedValues.length];
		// populate allowedValues with trimmed keys
		populateAllowedValues(allowedValues);
		// initialization unused optional fields
		this.dependingKeys = null;
	}
	// end constructor

	// private fields
	private final String[] allowedValues;
	/**
	 * Null in the standard case. Otherwise, the keys whose current values are listed in the error
	 * message.
	 */
	private final String[] dependingKeys;
	private final String paramKey;
	// end private fields

	// private methods
	private void populateAllowedValues(final String[] allAllowedValues) {
		// Indexes stay aligned with the input. A null entry stays null in allowedValues and can
		// never equal a trimmed value, so it matches nothing.
		for (int i = 0; i < allAllowedValues.length; i++) {
			final String currentValue = allAllowedValues[i];
			
			if (currentValue != null) {
				this.allowedValues[i] = currentValue.trim();
			}
			
		}
	}
	// end private methods

	@Override
	protected ViolationSet proceedValidation(final Properties properties) {
		// Precondition: the key must be present. Thanks to the trim on both sides, " Internet "
		// matches an allowed value of "Internet".
		final String parameterValue = properties.getProperty(paramKey).trim();
		
		boolean parameterValueFound = false;
		for (int i = 0; i < allowedValues.length; i++) {
			if (parameterValue.equals(allowedValues[i])) {
				parameterValueFound = true;
				break;
			}
		}
		
		// Without a wrapped validator this is a value check. With one, the allowed values act as a
		// condition and a mismatch is silent.
		if (validator == null) {
			if (parameterValueFound) {
				return ViolationSet.emptyViolationSet();
			} else {
				if (dependingKeys == null) { // standard case 
					return ViolationSet.createViolationSet(new Violation(ViolationType.PROPERTY_VALUE_INVALID,
							Messages.getMessage(properties, "PropertyValueInvalid", paramKey, parameterValue), //$NON-NLS-1$
							Severity.ERROR));
				} else { 
					// additional info: mapping to depending keys
					final String[] dependingValues = getDependingValues(properties); 
					
					// For example, dependingKeys {"A","B"} with A=x and B unset appear in the
					// message as "[A, B]" and "[x, null]".
					return ViolationSet.createViolationSet(new Violation(ViolationType.PROPERTY_VALUE_INVALID,
							Messages.getMessage(properties, "PropertyValueInvalidDepending", paramKey, parameterValue, Arrays.toString(dependingKeys), Arrays.toString(dependingValues)), //$NON-NLS-1$
							Severity.ERROR));
				}
			}
		} else {
			if (parameterValueFound) {
				return validator.validate(properties);
			} else {
				return ViolationSet.emptyViolationSet();
			}
		}
	}
	
	private String[] getDependingValues(final Properties properties) {
		final String[] dependingValues = new String[dependingKeys.length];
		
		for (int i = 0; i < dependingKeys.length; i++) {
			// The default "null" string makes an unset key print as null in the message instead of
			// failing.
			dependingValues[i] = properties.getProperty(dependingKeys[i], "null");			 //$NON-NLS-1$
		}
		return dependingValues;
	}

}
