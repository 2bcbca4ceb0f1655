/*
 * Accepts a missing ProxyType, and otherwise requires its trimmed value to be in
 * HttpConstants.proxyTypesAllowed or equal to Internal. Any other value produces one error whose
 * message lists the allowed set.
 */
package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.utils.ValidValuesFormatter;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.validators.http.consts.HttpConstants;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class ProxyTypeValidator extends Validator {

	/**
	 * Accepted by exact, case-sensitive match, yet never shown in the error message, which formats
	 * only proxyTypesAllowed.
	 */
	private static final String EXCEPTIONAL_CASE = "Internal";

	@Override
	public ViolationSet proceedValidation(Properties propertiesToValidate) {
		ViolationSet violations = new ViolationSet();

		boolean propertyExists = propertiesToValidate.containsKey("ProxyType");
		if (!propertyExists) {
			return violations;
		}

		// Because of trimming, " Internal " is accepted the same as "Internal".
		String value = propertiesToValidate.getProperty("ProxyType").trim();

		if (!HttpConstants.proxyTypesAllowed.contains(value) && !value.equals(EXCEPTIONAL_CASE)) {
			violations.add(new Violation(ViolationType.PROXY_TYPE_NOT_VALID, Messages.getMessage("ValueIsNotInAllowedRange", value, "ProxyType",
					ValidValuesFormatter.format(HttpConstants.proxyTypesAllowed)), Severity.ERROR));
			return violations;
		}

		return violations;
	}

}
