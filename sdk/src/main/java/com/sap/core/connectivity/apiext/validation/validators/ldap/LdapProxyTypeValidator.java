/*
 * Requires "ldap.proxyType" through the base mandatory check, then accepts its trimmed value only
 * if getAllowedProxyTypes contains it. Any other value adds a PROXY_TYPE_NOT_VALID error whose
 * message lists the allowed values.
 */
package com.sap.core.connectivity.apiext.validation.validators.ldap;

import java.util.Set;
import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.utils.ValidValuesFormatter;
import com.sap.core.connectivity.apiext.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.connectivity.apiext.validation.validators.ldap.consts.LdapConstants;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class LdapProxyTypeValidator extends BasicPropertiesValidator {

	public LdapProxyTypeValidator(){
		// Marks the property as mandatory and turns off the base class's own value check, so the
		// allowed-value test below is the only check on the value.
		super("ldap.proxyType" /* property name */, true /* mandatory */, ViolationType.PROPERTY_VALUE_MISSING/* mandatoryViolationType */, false /* =validateValue */);
	}

	@Override
	public ViolationSet proceedValidation(Properties properties) {

		ViolationSet violationSet = super.proceedValidation(properties);

		// Continues only when the base mandatory check reported no error.
		if (violationSet.hasErrors()) {
			return violationSet;
		}

		// The value is trimmed, so " OnPremise " is treated as "OnPremise"; Set.contains is
		// case-sensitive, so "onpremise" is rejected.
		String proxyType = properties.getProperty("ldap.proxyType").trim();
		
		// check allowed values
		if (!getAllowedProxyTypes().contains(proxyType)) {
			violationSet.add(new Violation(ViolationType.PROXY_TYPE_NOT_VALID,
					Messages.getMessage("ValueIsNotInAllowedRange", proxyType, "ldap.proxyType",
							ValidValuesFormatter.format(getAllowedProxyTypes())), Severity.ERROR));
			return violationSet;
		}
		
		// there is no other specific requirement for proxy type
		return violationSet;
	}

	/**
	 * The accepted ldap.proxyType values; flavors override it.
	 */
	protected Set<String> getAllowedProxyTypes() {
		// The same method supplies both the accepted set and the list in the error message, so an
		// override changes both together.
		return LdapConstants.ALLOWED_PROXY_TYPES;
	}
}
