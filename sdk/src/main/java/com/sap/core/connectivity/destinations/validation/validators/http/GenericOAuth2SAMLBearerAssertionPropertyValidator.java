/*
 * Shared checker for properties tied to OAuth2SAMLBearerAssertion authentication, used by the
 * per-property validators. The Authentication value is trimmed and compared with
 * OAuth2SAMLBearerAssertion. When it matches, a required property must be present and non-blank.
 * When it does not match, any presence of the property is reported as redundant.
 */
package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

class GenericOAuth2SAMLBearerAssertionPropertyValidator extends Validator {

	private String propertyName;
	private ViolationType typeRedundant;
	private boolean isRequired;
	private ViolationType typeMissing;
	
	/**
	 * Optional-property form: isRequired is false and typeMissing is null, which the main
	 * constructor accepts.
	 */
	GenericOAuth2SAMLBearerAssertionPropertyValidator(
			String propertyName,
			ViolationType typeRedundant) {
		this(propertyName,
			false,
			typeRedundant,
			null);
	}
	
	GenericOAuth2SAMLBearerAssertionPropertyValidator(
			String propertyName,
			boolean isRequired,
			ViolationType typeRedundant,
			ViolationType typeMissing) {
		
		this.propertyName = propertyName;
		this.isRequired = isRequired;
		this.typeRedundant = typeRedundant;
		this.typeMissing = typeMissing;
		
		if(isRequired && typeMissing == null){
			throw new IllegalArgumentException(); // a required property needs a ViolationType for the missing case
		}
	}

	@Override
	public ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();

		// Null when the key is absent; trimming lets " OAuth2SAMLBearerAssertion " count as a
		// match.
		final String authentication = properties.containsKey("Authentication") ? properties.getProperty("Authentication").trim() : null;

		if (authentication != null && authentication.equals("OAuth2SAMLBearerAssertion")) {
			// Under matching authentication an optional property is not inspected at all, so any
			// value passes, a blank one included.
			if(isRequired){
				final String propertyValue = properties.getProperty(propertyName);
				
				if(propertyValue == null) {
					violations.add(new Violation(typeMissing, Messages.getMessage("MissingRequiredAuthenticationRelatedProperty",
						"OAuth2SAMLBearerAssertion", propertyName), Severity.ERROR));
					return violations;
				} else if(!propertyValue.matches("(?s).*\\S.*")){
					violations.add(new Violation(typeMissing, Messages.getMessage("ValueIsEmptyString", propertyName), Severity.ERROR));
					return violations;
				}
			}
		} else if (properties.containsKey(propertyName)) {
			violations.add(new Violation(typeRedundant, Messages.getMessage("PropertyRedundantBecauseOfAnotherProperty",
					propertyName, "Authentication", "OAuth2SAMLBearerAssertion"),
					Severity.WARNING));
			return violations;
		}

		return violations;
	}

}
