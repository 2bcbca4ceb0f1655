/*
 * Accepts a missing ProxyType. Otherwise it reports one error when the trimmed value is neither in
 * HttpConstants.proxyTypesAllowed nor equal to "Internal".
 */
package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.utils.ValidValuesFormatter;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.validators.http.consts.HttpConstants;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Checks if "ProxyType" belongs into the allowed list of possible values.
 * Takes into account the exceptional case of "Internal" proxy type.
 * 
 */
public class ProxyTypeValidator extends Validator {

	/**
	 * "Internal" passes validation, yet it is not shown to users as a valid choice, because the
	 * error message formats only proxyTypesAllowed.
	 */
	private static final String EXCEPTIONAL_CASE = "Internal";

	@Override
	public ViolationSet proceedValidation(final Properties properties) {
		ViolationSet violations = new ViolationSet();

		if (!properties.containsKey("ProxyType")) {
			return violations;
		}

		String value = properties.getProperty("ProxyType").trim();
		// Both tests use the trimmed value, so " Internal " is accepted. The equals test is
		// case-sensitive, so "internal" passes only if proxyTypesAllowed contains it.
		if (!HttpConstants.proxyTypesAllowed.contains(value) && !value.equals(EXCEPTIONAL_CASE)) {
			violations.add(new Violation(ViolationType.PROXY_TYPE_NOT_VALID, Messages.getMessage(
					"ValueIsNotInAllowedRange", value, "ProxyType",
					ValidValuesFormatter.format(HttpConstants.proxyTypesAllowed)), Severity.ERROR));
			return violations;
		}

		return violations;
	}

}
