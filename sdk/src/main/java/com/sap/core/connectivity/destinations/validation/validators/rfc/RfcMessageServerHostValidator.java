/*
 * Applies only when jco.client.mshost is present without jco.client.ashost. It first runs the
 * basic property check on mshost. Only if that check yields no errors does it look at whether
 * jco.client.r3name and jco.client.msserv are present, and it adds nothing when exactly one of
 * them is. The values of r3name and msserv are checked by RfcMessageServerNameValidator and
 * RfcMessageServerServiceValidator.
 */
package com.sap.core.connectivity.destinations.validation.validators.rfc;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class RfcMessageServerHostValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();
		
		// The case where both hosts are set is left out here because RfcTargetHostValidator
		// reports it.
		if (properties.containsKey("jco.client.mshost") && !properties.containsKey("jco.client.ashost")) {
			BasicPropertiesValidator messageHostValidator = new BasicPropertiesValidator("jco.client.mshost", false, ViolationType.RFC_MISSING_PARAMETER, false);
			violations.addSet(messageHostValidator.validate(properties));

			// If mshost itself fails the basic check, the r3name/msserv rule is skipped, so only
			// the mshost violations are returned.
			if (!violations.hasErrors()) {
				// Exactly one of r3name or msserv is expected: both give a warning, none gives an error.
				boolean isR3nameSet = properties.containsKey("jco.client.r3name");
				boolean isMsservSet = properties.containsKey("jco.client.msserv");
				
				if (isR3nameSet && isMsservSet) {
					violations.add(new Violation(ViolationType.RFC_MSSERV_PORT_REDUNDANT, Messages.getMessage("TwoPropertiesSpecifiedAtSameTime", "jco.client.r3name", "jco.client.msserv"), Severity.WARNING));
				} else if (!isR3nameSet && !isMsservSet) {
					violations.add(new Violation(ViolationType.RFC_MSSERV_PORT_MISSING, Messages.getMessage("NoPropertyIsSpecify", "jco.client.r3name", "jco.client.msserv"), Severity.ERROR));
				}
			}
		}
		
		return violations;
	}
}
