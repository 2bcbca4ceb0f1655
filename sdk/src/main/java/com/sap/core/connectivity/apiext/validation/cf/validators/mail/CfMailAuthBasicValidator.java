package com.sap.core.connectivity.apiext.validation.cf.validators.mail;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.mail.MailAuthBasicValidator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/**
 * This class will check the basic auth properties User and Password
 */
public class CfMailAuthBasicValidator extends MailAuthBasicValidator {
    /**
     * A subclass fixes the property name and picks the violation types used for the missing,
     * invalid and redundant cases.
     */
    public CfMailAuthBasicValidator(String propertyToCheck, boolean canBeEmpty, ViolationType propertyMissing, ViolationType propertyNotValid, ViolationType propertyRedundant) {
        super(propertyToCheck, canBeEmpty, propertyMissing, propertyNotValid, propertyRedundant);
    }

    /**
     * Checks if the property value is an empty string. That scenario is not allowed for OAuth2Password auth.
     *
     * @param authentication specified authentication type
     */
    @Override
    protected ViolationSet validateEnvironmentSpecificCases(final String authentication, final boolean authPropertyExists, final Properties properties) {
        // The authentication value must not be null. Under OAuth2Password the property is required
        // and must not be blank after trimming; canBeEmpty is not consulted in this method.
        if (authentication.equals("OAuth2Password")) {
            if (!authPropertyExists) {
                //In case the authentication type is OAuth2Password and the property is missing
                return ViolationSet.createViolationSet(new Violation(propertyMissing,
                        Messages.getMessage(properties, "MissingRequiredAuthenticationRelatedProperty", "OAuth2Password", propertyToCheck), Severity.ERROR));
            } else if (authPropertyExists && properties.getProperty(propertyToCheck).trim().isEmpty()) {
                // In case the authentication type is OAuth2Password and the property is set to empty string
                return ViolationSet.createViolationSet(new Violation(propertyNotValid,
                        Messages.getMessage(properties, "ValueIsEmptyString", propertyToCheck), Severity.ERROR));
            }
        }
        // For any other authentication type, a property that is present only raises a warning, not
        // an error.
        if (!authentication.equals("OAuth2Password") && authPropertyExists) {
            // In case the authentication type is not OAuth2Password and the property is set
            return ViolationSet.createViolationSet(new Violation(propertyRedundant,
                    Messages.getMessage(properties, "PropertyRedundantBecauseOfAnotherProperty", propertyToCheck, "Authentication", "BasicAuthentication"),
                    Severity.WARNING));
        }
        // Reached when OAuth2Password has a non-blank value, or when another type leaves the
        // property out.
        return ViolationSet.emptyViolationSet();
    }
}
