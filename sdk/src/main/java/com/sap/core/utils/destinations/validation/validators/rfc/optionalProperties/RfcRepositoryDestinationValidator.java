package com.sap.core.utils.destinations.validation.validators.rfc.optionalProperties;

import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.validators.common.NameValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;

import java.util.Properties;

/**
 * Validator checking, whether destination name is in valid format
 * 
 * 
 */
public class RfcRepositoryDestinationValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties prop) {
		ViolationSet ret = new ViolationSet();
		// The repository destination is optional; without it no check runs.
		if (!prop.containsKey(RfcConstants.JCO_REPOSITORY_DEST)) {
			return ret;
		}
		String destValue = prop.getProperty(RfcConstants.JCO_REPOSITORY_DEST).trim();
		// Using Name Validator to do all neccesary checks
		// simulate properties to be send to validator
		NameValidator v = new NameValidator();
		// A fresh Properties holding only "Name" applies the destination-name rules to this
		// trimmed value; their violations are merged into the result.
		Properties myProp = new Properties();
		myProp.put("Name", destValue);
		ret.addSet(v.validate(myProp));
		return ret;

	}

}
