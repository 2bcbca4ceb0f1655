/*
 * Abstract base for mail additional-property validation that builds one composite from the token
 * service user and password validators, followed by the subclass's own validators.
 */
package com.sap.core.connectivity.apiext.validation.validators.mail;

import com.sap.core.connectivity.apiext.validation.utils.ValidatorArrayConcatenator;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.TokenServicePasswordValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.TokenServiceUserValidator;
import com.sap.core.connectivity.apiext.validation.validators.composite.CompositeValidator;

/**
 * Performs validation of Additional Properties of mail destinations.
 */
public abstract class MailAdditionalPropertiesValidator extends CompositeValidator {
	protected MailAdditionalPropertiesValidator(Validator... validators) {
		// The two token service validators come first in the array given to the composite, and a
		// call with no extra validators still yields those two.
		super(ValidatorArrayConcatenator.concatenateValidatorArrays(new Validator[] {
			new TokenServiceUserValidator(),
			new TokenServicePasswordValidator(),
		}, validators));
	}
}
