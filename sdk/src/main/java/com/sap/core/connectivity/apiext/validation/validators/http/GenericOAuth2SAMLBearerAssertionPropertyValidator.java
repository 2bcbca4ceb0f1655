/*
 * Checks one property against Authentication equal to OAuth2SAMLBearerAssertion. Under that type a
 * required property must be present and not blank, while an optional one is not checked at all.
 * Under any other Authentication, or none, having the property key is enough for a redundancy
 * warning. At most one violation is returned.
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
 * Property validator for OAuth2SAMLBearerAssertion authentication
 */
class GenericOAuth2SAMLBearerAssertionPropertyValidator extends Validator {

	private String propertyName;
	private ViolationType typeRedundant;
	private boolean isRequired  = false;
	/**
	 * Stays null for optional properties; proceedValidation reads it only when isRequired is true.
	 */
	private ViolationType typeMissing = null;
	
	/**
	 * Optional form: the property is never reported missing, only redundant.
	 */
	GenericOAuth2SAMLBearerAssertionPropertyValidator(String propertyName, ViolationType typeRedundant){
		// Passing false keeps the constructor's null check from firing.
		this(propertyName, false, typeRedundant, null);
	}
	
	GenericOAuth2SAMLBearerAssertionPropertyValidator(String propertyName, boolean isRequired, ViolationType typeRedundant, ViolationType typeMissing ){
		this.propertyName = propertyName;
		
		this.isRequired = isRequired;
		this.typeRedundant = typeRedundant;		
		this.typeMissing = typeMissing;
		// A required property needs a violation type to report absence, so construction fails
		// immediately without one.
		if (this.isRequired && this.typeMissing == null)
			throw new IllegalArgumentException();
	}
	
	@Override
	public ViolationSet proceedValidation(Properties inputProperties) {
		
		// Trimmed before the exact, case-sensitive comparison below, so "
		// OAuth2SAMLBearerAssertion " matches but a lower-case spelling does not.
		String authentication = inputProperties.containsKey("Authentication") ? inputProperties.getProperty("Authentication").trim() : null;  
		
		if (authentication != null && authentication.equals("OAuth2SAMLBearerAssertion")){
			if (this.isRequired){
				// The value is not trimmed. The regex rejects values with no non-whitespace
				// character, e.g. "  ", and reports them as missing.
				String propertyValue = inputProperties.getProperty(propertyName);
				if (propertyValue == null){
					return ViolationSet.createViolationSet(new Violation(this.typeMissing, Messages.getMessage("MissingRequiredAuthenticationRelatedProperty",
							"OAuth2SAMLBearerAssertion", propertyName), Severity.ERROR));
				} else if(!propertyValue.matches("(?s).*\\S.*")){
					return ViolationSet.createViolationSet(new Violation(this.typeMissing, Messages.getMessage("ValueIsEmptyString", this.propertyName), Severity.ERROR));
				}
			}
		} else if (inputProperties.containsKey(propertyName)){
			return ViolationSet.createViolationSet(new Violation(this.typeRedundant , Messages.getMessage("PropertyRedundantBecauseOfAnotherProperty",
					propertyName, "Authentication", "OAuth2SAMLBearerAssertion"), Severity.WARNING));
		}
		// Reached for a valid required property, for any optional property under this type, and
		// for an absent property under other types.
		return ViolationSet.emptyViolationSet();
	}

}
