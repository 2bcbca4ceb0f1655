package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * This generic validator is used to check properties <code>companyId</code> 
 * and <code>clientKey</code> only used when <code>Authentication</code> is 
 * <code>OAuth2SAMLBearerAssertion</code>,
 *
 * For this two properties no value format check is needed. Thus, the validation consists only in
 * letting know if the property is not correct or it is missing.
 * 
 *
 */
class GenericOAuth2SAMLBearerAssertionPropertyValidator extends Validator {

	private String propertyName;
	private boolean isRequired;
	private ViolationType typeRedundant;
	private ViolationType typeMissing;

	/**
	 * This constructor is to be used for non-required properties. 
	 * 
	 * This validator will raise a warning if the property is present but not needed.
	 * 
	 */
	GenericOAuth2SAMLBearerAssertionPropertyValidator(String propertyName, ViolationType typeRedundant) {
		// typeMissing stays null here; that is only valid because isRequired is false.
		this(propertyName, false, typeRedundant, null);
	}
	
	/**
	 * This constructor is to be used for required properties. 
	 * 
	 * This validator will raise an error if the property is not present while it should be.
	 * 
	 */
	GenericOAuth2SAMLBearerAssertionPropertyValidator(String propertyName, boolean isRequired, 
							ViolationType typeRedundant, ViolationType typeMissing) {
		this.propertyName = propertyName;
		this.isRequired = isRequired;
		this.typeRedundant = typeRedundant;
		this.typeMissing = typeMissing;
		
		
		// A required validator needs typeMissing, otherwise the missing-value violation would have
		// no type. The combination is rejected at construction.
		if (isRequired && typeMissing == null) {
			throw new IllegalArgumentException();
		}
	}
	/**
	 * 
	 * Validates if the property only appears when it should be present and the declaration in that case is in order, 
	 * i.e. non-empty value 
	 * 
	 */
	@Override
	public ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();

		// make sure that the value has no leading or trailing white spaces
		String authentication = properties.containsKey("Authentication") ? properties.getProperty("Authentication").trim() 
				: null;
		
		// Authentication is compared exactly and case-sensitively after trimming. An absent
		// Authentication is treated like any other mode.
		if (authentication == null || !authentication.equals("OAuth2SAMLBearerAssertion")) {
			// Under another mode, a declared property is a warning even when its value is empty.
			if (properties.containsKey(propertyName)) {
				violations.add(new Violation(typeRedundant, Messages.getMessage(
						"PropertyRedundantBecauseOfAnotherProperty", propertyName, "Authentication",
						"OAuth2SAMLBearerAssertion"), Severity.WARNING));
				return violations;
			}
		} else if (isRequired) {
			
			// Null here means the key is absent. When the property is not required, no check is
			// made under OAuth2SAMLBearerAssertion.
			String propertyValue = properties.getProperty(propertyName);
			
			if (propertyValue == null) {
				violations.add(new Violation(typeMissing, Messages.getMessage(
						"MissingRequiredAuthenticationRelatedProperty", "OAuth2SAMLBearerAssertion", propertyName),
						Severity.ERROR));
				return violations;
				
			} else if (!propertyValue.matches("(?s).*\\S.*")) { 
				// To see if the property has a non-empty value
				violations.add(new Violation(typeMissing, Messages.getMessage("ValueIsEmptyString", propertyName),
						Severity.ERROR));
				return violations;
			}
		}

		return violations;
	}
}
