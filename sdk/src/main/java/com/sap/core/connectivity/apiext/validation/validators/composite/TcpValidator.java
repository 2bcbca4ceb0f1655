package com.sap.core.connectivity.apiext.validation.validators.composite;

import com.sap.core.connectivity.apiext.validation.utils.ValidatorArrayConcatenator;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.NameValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.TypeValidator;

/**
 * Validator class for TCP destinations.
 */
public class TcpValidator extends CompositeValidator {

	/**
	 * Creates an instance of {@link TcpValidator}, and adds the provided validators to its default ones.
	 * @param validators Specific validators, added to default validators for TCP type.
	 */
	public TcpValidator(final Validator... validators) {
		// The default name validator and the "TCP" type validator are passed as the first array,
		// and the caller's validators as the second.
		super(ValidatorArrayConcatenator.concatenateValidatorArrays(new Validator[] {
			//name
			new NameValidator(),
			//type
			new TypeValidator("TCP"),
		}, validators));
	}
}
