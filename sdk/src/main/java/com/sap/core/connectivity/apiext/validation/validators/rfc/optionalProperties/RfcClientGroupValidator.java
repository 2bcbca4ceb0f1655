/*
 * Validates the optional client group property, which only makes sense together with a message
 * server host. A group set without that host gets a redundancy warning, and the other checks are
 * skipped.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class RfcClientGroupValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		ViolationSet validationSet = new ViolationSet();

		// Key presence alone drives this rule; the values of either property are not looked at.
		if (properties.containsKey(RfcConstants.JCO_GROUP)
				&& !properties.containsKey(RfcConstants.JCO_MSHOST)) {
			Violation violation = new Violation(
					ViolationType.RFC_CLIENT_GROUP_REDUNDANT,
					Messages.getMessage("PropertyRedundant",
							RfcConstants.JCO_GROUP), Severity.WARNING);
			validationSet.add(violation);
		}

		// The set was created empty above, so the only warning possible here is the redundancy
		// warning, and with it the basic check is skipped.
		if (validationSet.hasWarnings()) {
			return validationSet;
		}

		// check if key is present and value != null
		Validator basicValidator = new BasicPropertiesValidator(
				RfcConstants.JCO_GROUP, false, ViolationType.RFC_MISSING_PARAMETER, false);
		// Reached when the group is absent or the host is present; only presence and null of the
		// group are checked, with no pattern on its value.
		validationSet.addSet(basicValidator.validate(properties));

		return validationSet;
	}

}
