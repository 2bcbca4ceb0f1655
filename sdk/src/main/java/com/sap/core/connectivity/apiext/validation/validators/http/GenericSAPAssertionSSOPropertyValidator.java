/*
 * Validates one property tied to SAPAssertionSSO authentication by reading the Authentication
 * entry of the given Properties. The constructor fixes the property name, three violation types
 * and a regex. proceedValidation returns at most one violation: a warning if Authentication is
 * absent but the property is set, an error if SAPAssertionSSO is chosen and the property is
 * missing or fails the regex, or a warning if another authentication makes it redundant.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Property validator for SAPAssertionSSO authentication
 */
class GenericSAPAssertionSSOPropertyValidator extends Validator {

	private String propertyName;
	private ViolationType typeMissing;
	private ViolationType typeRedundant;
	private ViolationType typeNotValid;
	private String regex;
	
	GenericSAPAssertionSSOPropertyValidator(String propertyName, ViolationType typeMissing, ViolationType typeRedundant, 
			ViolationType typeNotValid, String regex){
		this.propertyName = propertyName;
		this.typeMissing = typeMissing;
		this.typeRedundant = typeRedundant;
		this.typeNotValid = typeNotValid;
		this.regex = regex;
	}
	
	@Override
	public ViolationSet proceedValidation(Properties inputProperties) {
		
		// Without Authentication the property cannot be judged, so only a warning is raised; if
		// neither key is present, the method falls through to an empty set.
		if (!inputProperties.containsKey("Authentication") && inputProperties.containsKey(this.propertyName)){
			return ViolationSet.createViolationSet(new Violation(ViolationType.AUTHENTICATION_MISSING, 
					Messages.getMessage("MandatoryPropertyMissingNeededToCheckAnotherProperty", "Authentication", propertyName), Severity.WARNING));
		} else if (inputProperties.containsKey("Authentication")){
		
			String authentication = inputProperties.getProperty("Authentication").trim();
			// The value is trimmed first, so " SAPAssertionSSO " still counts, but the comparison
			// is case-sensitive.
			if (authentication.equals("SAPAssertionSSO")){
				if (!inputProperties.containsKey(this.propertyName)){
					return ViolationSet.createViolationSet(new Violation(this.typeMissing, Messages.getMessage("MissingRequiredAuthenticationRelatedProperty",
							"SAPAssertionSSO", propertyName), Severity.ERROR));
				} else{
					String propertyValue = inputProperties.getProperty(propertyName).trim();
					// String.matches requires the whole trimmed value to match the regex, not just
					// a part of it.
					if (!propertyValue.matches(this.regex)){
						String message = null;
						// The message is chosen by substrings of the property name: names
						// containing SID or Client get a format message with the argument 3, and
						// all others get a generic regex message.
						if (this.propertyName.contains("SID")){
							message = Messages.getMessage("RfcNotValidCharFormat", this.propertyName, 3);
						} else if (this.propertyName.contains("Client")){
							message = Messages.getMessage("RfcNotValidFormat", this.propertyName, 3);
						} else {
							message = Messages.getMessage("SAPAssertionSSORelatedPropertyValidRegEx", this.propertyName);
						}
						return ViolationSet.createViolationSet(new Violation(this.typeNotValid, message, Severity.ERROR));
					}
				}
			} else if (inputProperties.containsKey(this.propertyName)){
				return ViolationSet.createViolationSet(new Violation(this.typeRedundant, Messages.getMessage("PropertyRedundantBecauseOfAnotherProperty",
						propertyName, "Authentication", "SAPAssertionSSO"), Severity.WARNING));
			}
		}
		return ViolationSet.emptyViolationSet();
	}

}
