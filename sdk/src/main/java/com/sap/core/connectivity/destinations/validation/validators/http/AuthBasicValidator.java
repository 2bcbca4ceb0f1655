package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Checks the validity of the value of the given mandatory property related to Basic Authentication
 */
class AuthBasicValidator extends Validator {

    private String propertyToCheck;
    private boolean canBeEmpty;
    private ViolationType propertyMissing;
    private ViolationType propertyNotValid;
    private ViolationType propertyRedundant;

    /**
     * @param propertyKey
     *            The mandatory property to check for validity with Basic Authentication
     * @param canBeEmpty
     *            Determines whether the property can be empty string
     * @param propertyMissing
     *            ViolationType to be returned if the property is missing
     * @param propertyNotValid
     *            ViolationType to be returned if the property is not valid
     * @param propertyRedundant
     *            ViolationType to be returned if the property is redundant
     */
    AuthBasicValidator(String propertyKey, boolean canBeEmpty,
            ViolationType propertyMissing, ViolationType propertyNotValid,
            ViolationType propertyRedundant) {
    	propertyToCheck = propertyKey;
    	this.canBeEmpty = canBeEmpty;
    	this.propertyMissing = propertyMissing;
    	this.propertyNotValid = propertyNotValid;
    	this.propertyRedundant = propertyRedundant;
    }
    
    /**
     * KeyStoreLocation and KeyStorePassword are the ClientCertificateAuthentication keys. Every
     * other checked key is treated as a BasicAuthentication key.
     */
    private static final Set<String> CertificationPropertiesSet = new HashSet<String>(Arrays.asList(
            "KeyStoreLocation", "KeyStorePassword"));

    @Override
    protected ViolationSet proceedValidation(Properties properties) {

        ViolationSet violations = new ViolationSet();

        // Only the key is tested, so an empty or whitespace-only value still counts as present.
        boolean authPropertyExists = properties.containsKey(propertyToCheck);

        // the Authentication property is needed to check the property
        if (!properties.containsKey("Authentication") && authPropertyExists) {
            // This is only a WARNING. If both Authentication and the checked key are absent, no
            // violation is produced at all.
            violations
                    .add(new Violation(
                            ViolationType.AUTHENTICATION_MISSING,
                            Messages.getMessage(
                                    "MandatoryPropertyMissingNeededToCheckAnotherProperty",
                                    "Authentication",
                                    propertyToCheck), Severity.WARNING));
            return violations;
        }

        if (properties.containsKey("Authentication")) {

            // The comparisons below are exact and case-sensitive after trimming. For example,
            // "basicauthentication" matches neither branch, so a present property is reported as
            // redundant.
            String authentication = properties.getProperty(
                    "Authentication").trim();

            // Cross pairings fall through every check. A keystore key under BasicAuthentication,
            // or a basic key under ClientCertificateAuthentication, is neither required nor
            // reported as redundant.
            if (authentication.equals("BasicAuthentication") && !CertificationPropertiesSet.contains(propertyToCheck)) {
                // i) check whether the property is missing
                // KeyStoreLocation and KeyStorePassword are not required for Basic Authentication
                if (!authPropertyExists) {
                    // The early return keeps the empty-value check from running on an absent key.
                    violations.add(new Violation(propertyMissing, Messages
                            .getMessage(
                                    "MissingRequiredAuthenticationRelatedProperty",
                                    "BasicAuthentication",
                                    propertyToCheck), Severity.ERROR));
                    return violations;
                }

                // ii) check whether the property is valid

                if (authPropertyExists && !canBeEmpty && 
                    properties.getProperty(propertyToCheck).trim().isEmpty()) {

                    // Because of the trim, a whitespace-only value counts as empty. When
                    // canBeEmpty is true, an empty value passes.
                    violations.add(new Violation(propertyNotValid, Messages
                            .getMessage("ValueIsEmptyString", propertyToCheck),
                            Severity.ERROR));
                    return violations;
                }
            }
            else if (authentication.equals("ClientCertificateAuthentication") && CertificationPropertiesSet.contains(propertyToCheck)) {
                // i) check whether the property is missing
                if (!authPropertyExists) {
                    violations.add(new Violation(propertyMissing, Messages
                            .getMessage(
                                    "MissingRequiredAuthenticationRelatedProperty",
                                    "ClientCertificateAuthentication",
                                    propertyToCheck), Severity.ERROR));
                    return violations;
                }

                // ii) check whether the property is valid

                if (authPropertyExists && !canBeEmpty && 
                    properties.getProperty(propertyToCheck).trim().isEmpty()) {

                    violations.add(new Violation(propertyNotValid, Messages
                            .getMessage("ValueIsEmptyString", propertyToCheck),
                            Severity.ERROR));
                    return violations;
                }
            }

            // Any Authentication other than the two handled types makes the property redundant,
            // whichever of the two key sets it belongs to.
            if ((!authentication.equals("BasicAuthentication") &&
                    !authentication.equals("ClientCertificateAuthentication")) &&
                    authPropertyExists) {
                violations
                    .add(new Violation(
                            propertyRedundant,
                            Messages.getMessage(
                                    "PropertyRedundantBecauseOfAnotherProperty",
                                    propertyToCheck,
                                    "Authentication",
                                    "BasicAuthentication"),
                            Severity.WARNING));
                return violations;
            }
        }
        return violations;
    }
}
