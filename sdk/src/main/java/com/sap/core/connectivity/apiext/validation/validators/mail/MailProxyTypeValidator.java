/*
 * Checks the trimmed ProxyType against an allowed set and reports an ERROR that lists the valid
 * values when it is not found; an absent ProxyType passes.
 */
package com.sap.core.connectivity.apiext.validation.validators.mail;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.utils.ValidValuesFormatter;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.mail.consts.MailConstants;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;
import java.util.Set;

/**
 * Checks "ProxyType" property
 *
 */
public class MailProxyTypeValidator extends Validator {
	@Override
	public ViolationSet proceedValidation(Properties prop){
		String proxyType;
		
		if(!prop.containsKey("ProxyType")){
			return ViolationSet.emptyViolationSet();	
		} else {
			// Surrounding spaces are removed, so a padded value is judged by its content alone.
			proxyType = prop.getProperty("ProxyType").trim();
		}

		// Read once so that the check and the message use the same set.
		Set<String> allowedRange = getAllowedProxyTypes();
		if(!allowedRange.contains(proxyType)){
			return ViolationSet.createViolationSet(
					new Violation(ViolationType.PROXY_TYPE_NOT_VALID, 
							Messages.getMessage(prop,
									"ValueIsNotInAllowedRange",
									proxyType, 
									"ProxyType", 
									ValidValuesFormatter.format(allowedRange)),
							Severity.ERROR));
		}
		
		return ViolationSet.emptyViolationSet();
	}

	/**
	 * Subclasses override this to change which proxy types are accepted, and the error message
	 * lists the new set.
	 */
	protected Set<String> getAllowedProxyTypes() {
		return MailConstants.ALLOWED_PROXY_TYPES;
	}
}
