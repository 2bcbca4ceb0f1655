/*
 * Checks the password only when jco.client.user exists. The basic property check on
 * jco.client.passwd runs first, and only if it yields no errors is the value's length compared
 * with RfcConstants.MAX_RFC_PASSWD_LENGTH.
 */
package com.sap.core.connectivity.destinations.validation.validators.rfc;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class RfcPasswordValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();

		if(!properties.containsKey("jco.client.user")) {
			// If user does not exists, then can not be a user/pass pair
			return violations;
		}
		
		BasicPropertiesValidator propertyValidator = new BasicPropertiesValidator("jco.client.passwd", true, ViolationType.RFC_MISSING_PARAMETER, false);
		violations.addSet(propertyValidator.validate(properties));

		if (!violations.hasErrors()) {
			// The value is not trimmed, unlike in the other RFC validators, so leading and
			// trailing spaces count toward the length.
			String value = properties.getProperty("jco.client.passwd");
			// The comparison is strictly greater, so a password exactly at the limit passes and
			// one that is a single character longer fails.
			if(value.length() > RfcConstants.MAX_RFC_PASSWD_LENGTH) {
				violations.add(new Violation(ViolationType.RFC_TOO_LONG_PASS, Messages.getMessage("RfcPasswdTooLong", "jco.client.passwd"), Severity.ERROR));
			}
		}

		return violations;
	}

}
