/*
 * Validates the optional ProxyType property; an absent key yields an empty result. A present
 * value, trimmed, must be in getAllowedProxyTypes() or equal "Internal", otherwise one error is
 * returned. Overriding that method changes the accepted set, but "Internal" stays accepted
 * regardless.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import java.util.Set;
import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.utils.ValidValuesFormatter;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.http.consts.HttpConstants;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class ProxyTypeValidator extends Validator {

	/**
	 * Accepted alongside the allowed set. The error message lists only the set, so this value
	 * appears there only if the set contains it.
	 */
	private static final String EXCEPTIONAL_CASE = "Internal";
	
	@Override
	public ViolationSet proceedValidation(Properties destinationProperties) {

		if (!destinationProperties.containsKey("ProxyType")) {
			return ViolationSet.emptyViolationSet();
		}
		
		// Trimmed before comparison, so surrounding whitespace alone never makes a value invalid.
		String value = destinationProperties.getProperty("ProxyType").trim();
		if (!getAllowedProxyTypes().contains(value) && !value.equals(EXCEPTIONAL_CASE)) {
			return ViolationSet.createViolationSet(new Violation(
					ViolationType.PROXY_TYPE_NOT_VALID, Messages
							.getMessage("ValueIsNotInAllowedRange", value,
									"ProxyType", ValidValuesFormatter
											.format(getAllowedProxyTypes())),
					Severity.ERROR));
		}
		return ViolationSet.emptyViolationSet();
	}

	/**
	 * The accepted ProxyType values, besides Internal; flavors override it.
	 */
	protected Set<String> getAllowedProxyTypes() {
		return HttpConstants.proxyTypesAllowed;
	}
}
