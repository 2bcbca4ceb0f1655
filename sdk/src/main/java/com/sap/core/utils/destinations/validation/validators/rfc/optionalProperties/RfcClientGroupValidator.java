/*
 * Checks the optional client group. A group given without a message server host is flagged as
 * redundant with a warning, and checking ends there. In every other case the basic property check
 * runs for the group key and its violations are returned.
 */
package com.sap.core.utils.destinations.validation.validators.rfc.optionalProperties;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Validator checking, whether client group is in the valid format
 * 
 * 
 */
public class RfcClientGroupValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties prop) {
		ViolationSet ret = new ViolationSet();
		// The group is flagged only when it is present and the message server host is missing.
		if (prop.containsKey(RfcConstants.JCO_GROUP) && !prop.containsKey(RfcConstants.JCO_MSHOST)) {
			Violation vl = new Violation(ViolationType.RFC_CLIENT_GROUP_REDUNDANT, Messages.getMessage(
					"PropertyRedundant", RfcConstants.JCO_GROUP), Severity.WARNING);
			ret.add(vl);
		}
		// The set is new here, so the only warning it can hold is the redundancy warning just
		// added, and that warning ends validation.
		if (ret.hasWarnings()) {
			return ret;
		}
		// Runs only when the group is absent or the message server host is present.
		Validator v = new BasicPropertiesValidator(RfcConstants.JCO_GROUP, false, ViolationType.RFC_MISSING_PARAMETER,
				false);
		ret.addSet(v.validate(prop));
		return ret;
	}

}
