package com.sap.core.connectivity.apiext.validation.cf.validators.http;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.http.AuthBasicValidator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Adds rules specific to this environment for credential properties such as Password, on top of
 * AuthBasicValidator.
 */
public class CfAuthBasicValidator extends AuthBasicValidator
{
    /**
     * Initialisation with needed values to identify the violation.
     * 
     * @param propertyKey Key of property which needs to be validated
     * @param canBeEmpty Tells if property value can be empty or not.
     * @param propertyMissing Issued when property is missing
     * @param propertyNotValid Issued when property has invalid value and it canNotBeEmpty
     * @param propertyRedundant Issued when property is set and it is redundant
     */
    public CfAuthBasicValidator(String propertyKey, boolean canBeEmpty, ViolationType propertyMissing, ViolationType propertyNotValid, ViolationType propertyRedundant)
    {
        super(propertyKey, canBeEmpty, propertyMissing, propertyNotValid, propertyRedundant);
    }

    /**
     * authentication must not be null, because equals is called on it. At most one violation is
     * returned.
     */
    protected ViolationSet validateEnvironmentSpecificCases(String authentication, boolean authPropertyExists, Properties properties)
    {
        // For OAuth2Password the property is required and must not be blank, regardless of
        // canBeEmpty. A value of only spaces counts as empty after trim.
        if (authentication.equals("OAuth2Password"))
        {
            if (!authPropertyExists)
            {                                   
                return ViolationSet.createViolationSet(new Violation(propertyMissing,
                        Messages.getMessage(properties, "MissingRequiredAuthenticationRelatedProperty",
                                "OAuth2Password",
                                propertyToCheck),
                        Severity.ERROR));
            }
            else
            {
                if (authPropertyExists && properties.getProperty(propertyToCheck).trim().isEmpty())
                    return ViolationSet.createViolationSet(new Violation(propertyNotValid,
                                                                         Messages.getMessage(properties, "ValueIsEmptyString", propertyToCheck),
                                                                         Severity.ERROR));
            }
        }

        // For any type other than BasicAuthentication, ClientCertificateAuthentication or
        // OAuth2Password, a set property is redundant and gets a WARNING rather than an ERROR. For
        // example, Password combined with OAuth2ClientCredentials reports PASSWORD_REDUNDANT.
        if (!authentication.equals("BasicAuthentication")
                && !authentication.equals("ClientCertificateAuthentication")
                && !authentication.equals("OAuth2Password")
                && authPropertyExists)
        {
            return ViolationSet.createViolationSet(new Violation(propertyRedundant,
                    Messages.getMessage(properties, "PropertyRedundantBecauseOfAnotherProperty",
                            propertyToCheck, "Authentication", "BasicAuthentication"),
                    Severity.WARNING));
        }

        return ViolationSet.emptyViolationSet();
    }
}
