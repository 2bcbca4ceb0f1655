package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.consts.CommonConstants;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Checks one property whose requirement depends on Authentication. With BasicAuthentication it
 * applies to anything except the key store pair; with ClientCertificateAuthentication it applies
 * only to KeyStoreLocation and KeyStorePassword.
 */
public class AuthBasicValidator extends Validator {

	private boolean canBeEmpty;
	protected String propertyToCheck;
	//defines violation if the property is missing
	protected ViolationType propertyMissing;
	//defines violation if the property is empty
	protected ViolationType propertyNotValid;
	//defines violation if the property is redundant
	protected ViolationType propertyRedundant;

	private static final Set<String> CertificationPropertiesSet = new HashSet<String>(
			Arrays.asList(
					CommonConstants.KEY_STORE_LOCATION,
					CommonConstants.KEY_STORE_PASSWORD
					)
			);
	
	public AuthBasicValidator(String propertyKey,
			boolean canBeEmpty,
			ViolationType propertyMissing,
			ViolationType propertyNotValid,
			ViolationType propertyRedundant) {
		this.propertyToCheck = propertyKey;
		this.canBeEmpty = canBeEmpty;
		this.propertyMissing = propertyMissing;
		this.propertyNotValid = propertyNotValid;
		this.propertyRedundant = propertyRedundant;
	}

	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();

		// Here we check if 'Authentication' is defined in properties file
		boolean authPropertyExists = properties
				.containsKey(propertyToCheck);
		// An absent property with no Authentication yields an empty set.
		if (!properties.containsKey("Authentication") && authPropertyExists) {
			// in case of no 'Authentication' is defined in properties and property exists - we are unable to check it
			violations.add(new Violation(
					ViolationType.AUTHENTICATION_MISSING,
					Messages.getMessage("MandatoryPropertyMissingNeededToCheckAnotherProperty", "Authentication", propertyToCheck),
					Severity.WARNING));
			return violations;
		}

		//Validate next available property: Authentication
		if (properties.containsKey("Authentication")) {
			// Trimmed, so surrounding spaces still match, but the comparisons are case-sensitive.
			String authentication = properties.getProperty(
					"Authentication").trim();
			// For Basic Authentication the key store properties are not checked
			if (authentication.equals("BasicAuthentication")
					&& !CertificationPropertiesSet.contains(propertyToCheck)) {
				if (!authPropertyExists) {
					violations.add(new Violation(propertyMissing, Messages
							.getMessage("MissingRequiredAuthenticationRelatedProperty", 
									"BasicAuthentication", propertyToCheck), 
							Severity.ERROR));
					return violations;
				} else if (authPropertyExists && !canBeEmpty && properties.getProperty(propertyToCheck).trim().isEmpty()) {//property is empty
					violations.add(new Violation(propertyNotValid,
							Messages.getMessage("ValueIsEmptyString", propertyToCheck), 
							Severity.ERROR));
					return violations;
				}
			} else if (authentication.equals("ClientCertificateAuthentication")
					&& CertificationPropertiesSet.contains(propertyToCheck)) {
				if (!authPropertyExists) {
					violations.add(new Violation(propertyMissing, Messages
							.getMessage("MissingRequiredAuthenticationRelatedProperty", 
									"ClientCertificateAuthentication", propertyToCheck), 
							Severity.ERROR));
					return violations;
				} else if (authPropertyExists && !canBeEmpty && properties.getProperty(propertyToCheck).trim().isEmpty()) {//property is empty
					violations.add(new Violation(propertyNotValid,
							Messages.getMessage("ValueIsEmptyString", propertyToCheck), 
							Severity.ERROR));
					return violations;
				}
			}	
			return validateEnvironmentSpecificCases(authentication, authPropertyExists, properties);
		}

		return violations;
	}

	/**
	 * The checks of the remaining authentication types. Any other Authentication, for example
	 * OAuth2SAMLBearerAssertion, turns a present property into a warning. A key store property under
	 * BasicAuthentication, or a non-key-store property under ClientCertificateAuthentication, returns
	 * no violation.
	 */
	protected ViolationSet validateEnvironmentSpecificCases(String authentication, boolean authPropertyExists,
			Properties properties) {
		if (!authentication.equals("BasicAuthentication") 
				&& !authentication.equals("ClientCertificateAuthentication") 
				&& authPropertyExists) {
			return ViolationSet.createViolationSet(new Violation(propertyRedundant, Messages
					.getMessage("PropertyRedundantBecauseOfAnotherProperty", 
							propertyToCheck, "Authentication", CertificationPropertiesSet.contains(propertyToCheck)
									? "ClientCertificateAuthentication" : "BasicAuthentication"), 
					Severity.WARNING));
		}
		return ViolationSet.emptyViolationSet();
	}
}
