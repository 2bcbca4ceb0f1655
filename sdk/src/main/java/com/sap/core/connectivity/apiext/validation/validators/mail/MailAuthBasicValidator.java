package com.sap.core.connectivity.apiext.validation.validators.mail;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/**
 * This basic validator is the base class for all validators which are
 * checking properties which are supplementary to "Authentication" property.
 * If "Authentication" exists, the validated property could have any value
 * excluding empty strings if canBeEmpty is false; further cases are
 * handled by the subclasses.
 */
public abstract class MailAuthBasicValidator extends Validator {
	/**
	 * When true, an empty or whitespace-only value skips the empty-string error and goes straight
	 * to the subclass checks.
	 */
	private boolean canBeEmpty;
	protected String propertyToCheck;
	protected ViolationType propertyMissing;
	protected ViolationType propertyNotValid;
	protected ViolationType propertyRedundant;
	
	protected MailAuthBasicValidator(String propertyToCheck, boolean canBeEmpty, ViolationType propertyMissing,
							ViolationType propertyNotValid, ViolationType propertyRedundant) {
		this.propertyToCheck = propertyToCheck;
		this.canBeEmpty = canBeEmpty;
		this.propertyMissing = propertyMissing;
		this.propertyNotValid = propertyNotValid;
		this.propertyRedundant = propertyRedundant;
	}
	
	/**
	 * With neither Authentication nor the checked property set, the result is empty. The property
	 * without Authentication gives a warning. Otherwise the empty check runs, then the subclass
	 * hook.
	 */
	@Override
	protected ViolationSet proceedValidation(Properties prop){
		boolean propertyToCheckExists = prop.containsKey(propertyToCheck);
		
		if(!prop.containsKey("Authentication") && propertyToCheckExists){
			return ViolationSet.createViolationSet(
					new Violation(ViolationType.AUTHENTICATION_MISSING, 
						Messages.getMessage(prop, 
									"MandatoryPropertyMissingNeededToCheckAnotherProperty",
									"Authentication",
									propertyToCheck),
						Severity.WARNING));
		} else if(prop.containsKey("Authentication")) {
			// The value is trimmed but not validated here. Subclasses receive it as it stands.
			String authenticationType = prop.getProperty("Authentication").trim();
			
			//if canBeEmpty is false the checked property should not exist or should not be empty string
			if(propertyToCheckExists
					&& !canBeEmpty && prop.getProperty(propertyToCheck).trim().isEmpty()){
				// Values made only of whitespace also end here, because the value is trimmed
				// before the empty test.
				return ViolationSet.createViolationSet(
						new Violation(propertyNotValid, 
							Messages.getMessage(prop,
								"ValueIsEmptyString", 
								propertyToCheck),
							Severity.ERROR));
			}
			
			// This is reached only when Authentication exists and the empty-string rule has passed
			// or does not apply.
			return validateEnvironmentSpecificCases(authenticationType, propertyToCheckExists, prop);
		}
		
		return ViolationSet.emptyViolationSet();		
	}
	
	/**
	 * This is called only when Authentication is present, with its trimmed value.
	 */
	protected abstract ViolationSet validateEnvironmentSpecificCases(String authenticationType, boolean propertyToCheckExists, Properties prop);
}
