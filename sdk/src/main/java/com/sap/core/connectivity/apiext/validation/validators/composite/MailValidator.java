/*
 * Assembles the mail destination check as a composite of the name, MAIL type, key-value and
 * destination provider checks, followed by any flavor validators; the public constructor adds
 * none.
 */
package com.sap.core.connectivity.apiext.validation.validators.composite;

import com.sap.core.connectivity.apiext.validation.utils.ValidatorArrayConcatenator;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.DestinationProviderValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.NameValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.TypeValidator;
import com.sap.core.connectivity.apiext.validation.validators.consts.CommonConstants;
import com.sap.core.connectivity.apiext.validation.validators.mail.MailKeyValueCompositeValidator;

public class MailValidator extends CompositeValidator {
	public MailValidator() {
		// An explicit empty array picks the varargs constructor. A bare this() would resolve to
		// this no-argument constructor itself, which Java rejects as recursive.
		this(new Validator[0]);
	}

	/**
	 * The shared checks above, then the flavor's own.
	 */
	protected MailValidator(Validator... flavorValidators) {
		super(ValidatorArrayConcatenator.concatenateValidatorArrays(new Validator[] {
				new NameValidator(), 
				new TypeValidator(CommonConstants.TYPE_MAIL),
				new MailKeyValueCompositeValidator(false),
				new DestinationProviderValidator() }, flavorValidators));
	}
}
