/*
 * Checks the repository password against the repository user. When a user is set, the password
 * goes through the basic check with its second flag set to true, and any error stops validation.
 * Otherwise the password is tested for length. When no user is set, a password on its own only
 * adds a redundancy warning. With neither key present the result is empty.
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

/***
 * Class to check repository password
 * 
 * 
 */
public class RfcRepositoryPasswdValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties prop) {
		ViolationSet ret = new ViolationSet();
		if (prop.containsKey(RfcConstants.JCO_REPOSITORY_USER)) {
			// user is set, so password is required too
			Validator v = new BasicPropertiesValidator(RfcConstants.JCO_REPOSITORY_PASSWD, true,
					ViolationType.RFC_MISSING_PARAMETER, false);
			// The length test below runs only if this check reports no error.
			ret.addSet(v.validate(prop));
			if (ret.hasErrors()) {
				return ret;
			}
			// The value is not trimmed, so leading and trailing spaces count toward the length
			// limit.
			String passValue = prop.getProperty(RfcConstants.JCO_REPOSITORY_PASSWD);
			// The test is strictly greater-than, so a 40-character password passes and a
			// 41-character one adds an error.
			if (passValue.length() > RfcConstants.MAX_RFC_PASSWD_LENGTH) {
				Violation vl = new Violation(ViolationType.RFC_TOO_LONG_PASS, Messages.getMessage("RfcPasswdTooLong",
						RfcConstants.JCO_REPOSITORY_PASSWD), Severity.ERROR);
				ret.add(vl);
			}
		}
		else if (prop.containsKey(RfcConstants.JCO_REPOSITORY_PASSWD)) {
			// A password without a user is reported as a warning rather than an error.
			Violation vl = new Violation(ViolationType.RFC_REPOSITORY_PASSWD_REDUNDANT, Messages.getMessage(
					"PropertyRedundant", RfcConstants.JCO_REPOSITORY_PASSWD), Severity.WARNING);
			ret.add(vl);
		}
		return ret;
	}

}
