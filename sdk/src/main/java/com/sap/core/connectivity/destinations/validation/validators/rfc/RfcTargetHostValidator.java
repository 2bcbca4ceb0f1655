/*
 * Requires that exactly one of jco.client.ashost and jco.client.mshost is present. It adds one
 * ERROR when neither is present and one when both are. The two conditions exclude each other, so
 * the result holds at most one violation.
 */
package com.sap.core.connectivity.destinations.validation.validators.rfc;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class RfcTargetHostValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();
		boolean isAsHostSet = properties.containsKey("jco.client.ashost");
		boolean isMsHostSet = properties.containsKey("jco.client.mshost");
		
		if (!isAsHostSet && !isMsHostSet) {
			// One of those must be specified:
			violations.add(new Violation(ViolationType.RFC_TARGET_HOST_MISSING, Messages.getMessage("NoPropertyIsSpecify", "jco.client.ashost", "jco.client.mshost"), Severity.ERROR));
		}
		// Both cases use RFC_TARGET_HOST_MISSING, so only the message key tells them apart.
		if (isAsHostSet && isMsHostSet) {
			// Both of those cannot be specified:
			violations.add(new Violation(ViolationType.RFC_TARGET_HOST_MISSING, Messages.getMessage("TwoPropertiesSpecifiedAtSameTime", "jco.client.ashost", "jco.client.mshost"), Severity.ERROR));
		}
		
		return violations;
	}
}
