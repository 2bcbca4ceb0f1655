/*
 * Rejects an Authentication value that is not in the allowed set and reports an ERROR that lists
 * the valid values. A missing Authentication passes. Subclasses can change the accepted set by
 * overriding getAllowedTypesOfAuthentication.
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
 * Validates "Authentication" property against the allowed types of authentication.
 */
public class MailAuthenticationValidator extends Validator {
	/**
	 * Holds the trimmed Authentication value from the latest proceedValidation call, or null when
	 * it is absent; each call overwrites it.
	 */
	protected String authenticationType;
	
	@Override
	public ViolationSet proceedValidation(Properties prop) {
		
		authenticationType = prop.getProperty("Authentication") == null ? null : prop.getProperty("Authentication").trim();
		
		// The value is trimmed before lookup, so " X " is tested as "X", and a null value is never
		// reported.
		if(!getAllowedTypesOfAuthentication().contains(authenticationType) && authenticationType!=null){
			return ViolationSet.createViolationSet(
					new Violation(ViolationType.AUTHENTICATION_NOT_VALID, 
						Messages.getMessage(prop,
							"ValueIsNotInAllowedRange",
							authenticationType, 
							"Authentication", 
							ValidValuesFormatter.format(getAllowedTypesOfAuthentication())),
						Severity.ERROR));
		}		
		
		return  ViolationSet.emptyViolationSet();	
	}
	
	/**
	 * Both the check and the list of valid values in the message come from this method, so an
	 * override changes them together.
	 */
	protected Set<String> getAllowedTypesOfAuthentication(){
		return MailConstants.ALLOWED_TYPES_OF_AUTHENTICATION;
	}
}
