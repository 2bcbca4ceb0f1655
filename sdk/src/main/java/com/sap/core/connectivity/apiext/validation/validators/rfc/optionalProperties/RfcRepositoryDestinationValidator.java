/*
 * Validates the optional repository destination by checking its trimmed value against the same
 * name rules as other destination names, through NameValidator.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.NameValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;

import java.util.Properties;

public class RfcRepositoryDestinationValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		ViolationSet validationSet = new ViolationSet();

		// Without the property there is nothing to check, so an empty set is returned.
		if (!properties
				.containsKey(RfcConstants.JCO_REPOSITORY_DEST)) {
			return validationSet;
		}
		
		String value = properties.getProperty(RfcConstants.JCO_REPOSITORY_DEST);
		value = value.trim();
		
		// validate as rest of the destination names
		NameValidator validator = new NameValidator();
		// A fresh Properties holds only this value, so NameValidator does not see the caller's
		// other entries and reports only on this name.
		Properties dummy = new Properties();
		// NameValidator checks the value stored under the "Name" key
		dummy.put("Name", value);
		validationSet.addSet(validator.validate(dummy));
		
		return validationSet;
	}

}
