/*
 * Validates the optional repository password against the repository user. Without a user, a
 * password only draws a redundancy warning and is not checked further. With a user, the password
 * goes through a basic check and then a maximum length check, and an error from the basic check
 * ends validation before the length is read.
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

public class RfcRepositoryPasswdValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		ViolationSet validationSet = new ViolationSet();

		// Every path without a repository user returns inside this block, with either an empty set
		// or the single warning.
		if (!properties
				.containsKey(RfcConstants.JCO_REPOSITORY_USER)) {
			if (properties
					.containsKey(RfcConstants.JCO_REPOSITORY_PASSWD)) {
				Violation violation = new Violation(
						ViolationType.RFC_REPOSITORY_PASSWD_REDUNDANT,
								Messages.getMessage("PropertyRedundant",
										RfcConstants.JCO_REPOSITORY_PASSWD),
						Severity.WARNING);
				validationSet.add(violation);
			}
			return validationSet;
		}

		// check if key is present and value != null
		Validator basicValidator = new BasicPropertiesValidator(
				RfcConstants.JCO_REPOSITORY_PASSWD, true, ViolationType.RFC_MISSING_PARAMETER, false);
		validationSet.addSet(basicValidator.validate(properties));
		// Returns before the length check if the basic check already reported an error.
		if (validationSet.hasErrors()) {
			return validationSet;
		}

		String value = properties.getProperty(RfcConstants.JCO_REPOSITORY_PASSWD);
		// The value is not trimmed, so surrounding spaces count: 40 characters pass, while 40
		// characters plus a trailing space give 41 and add an error.
		if (value.length() > RfcConstants.MAX_RFC_PASSWD_LENGTH) {
			Violation violation = new Violation(ViolationType.RFC_TOO_LONG_PASS,
					 Messages.getMessage("RfcPasswdTooLong", RfcConstants.JCO_REPOSITORY_PASSWD),
					Severity.ERROR);
			validationSet.add(violation);
		}

		return validationSet;
	}

}
