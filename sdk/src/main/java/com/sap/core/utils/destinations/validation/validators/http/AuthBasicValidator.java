/*
 * Checks one property against the Authentication value. The property is required under
 * BasicAuthentication unless it is a key store property, and required under
 * ClientCertificateAuthentication only if it is one. Under any other authentication type it is
 * flagged as redundant. Each run reports at most one violation, using the three violation types
 * passed to the constructor.
 */
package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class AuthBasicValidator extends Validator {

    private String propertyToCheck;
    /**
     * When false, a present property whose trimmed value is empty is reported with
     * propertyNotValid; when true, only absence is an error.
     */
    private boolean canBeEmpty;
    private ViolationType propertyMissing;
    private ViolationType propertyNotValid;
    private ViolationType propertyRedundant;

    /**
     * Properties in this set are tied to ClientCertificateAuthentication; every other checked
     * property is tied to BasicAuthentication.
     */
    private static final Set<String> CertificationPropertiesSet = new HashSet<>(Arrays.asList(new String[] { "KeyStoreLocation", "KeyStorePassword" }));

    public AuthBasicValidator(String propertyKey, boolean canBeEmpty, ViolationType propertyMissing, ViolationType propertyNotValid, ViolationType propertyRedundant) {
        this.propertyToCheck = propertyKey;
        this.canBeEmpty = canBeEmpty;
        this.propertyMissing = propertyMissing;
        this.propertyNotValid = propertyNotValid;
        this.propertyRedundant = propertyRedundant;
    }

    @Override
    protected ViolationSet proceedValidation(Properties properties) {
        ViolationSet violationSet = new ViolationSet();
        boolean authPropertyExists = properties.containsKey(propertyToCheck);

        // Without Authentication nothing can be decided, so a present property gives only a
        // WARNING; if neither key exists, the set comes back empty.
        if (!properties.containsKey("Authentication") && authPropertyExists) {
            violationSet.add(new Violation(ViolationType.AUTHENTICATION_MISSING, Messages.getMessage("MandatoryPropertyMissingNeededToCheckAnotherProperty", "Authentication", propertyToCheck),
                    Severity.WARNING));
            return violationSet;
        } else if (properties.containsKey("Authentication")) {

            String authentication = properties.getProperty("Authentication").trim();

            // Authentication is compared after trimming and case-sensitively. A key store property
            // under BasicAuthentication, for example KeyStoreLocation, matches neither branch nor
            // the redundancy test and yields no violation. The same holds for a property outside
            // the set under ClientCertificateAuthentication.
            if (authentication.equals("BasicAuthentication") && !CertificationPropertiesSet.contains(propertyToCheck)) {
                if (!authPropertyExists) {
                    violationSet.add(new Violation(propertyMissing, Messages.getMessage("MissingRequiredAuthenticationRelatedProperty", "BasicAuthentication", propertyToCheck),
                            Severity.ERROR));
                    return violationSet;
                } else if (authPropertyExists && !canBeEmpty && properties.getProperty(propertyToCheck).trim().isEmpty()) {
                    violationSet.add(new Violation(propertyNotValid, Messages.getMessage("ValueIsEmptyString", propertyToCheck), Severity.ERROR));
                    return violationSet;
                }
            } else if (authentication.equals("ClientCertificateAuthentication") && CertificationPropertiesSet.contains(propertyToCheck)) {
                if (!authPropertyExists) {
                    violationSet.add(new Violation(propertyMissing, Messages.getMessage("MissingRequiredAuthenticationRelatedProperty", "ClientCertificateAuthentication", propertyToCheck),
                            Severity.ERROR));
                    return violationSet;
                } else if (authPropertyExists && !canBeEmpty && properties.getProperty(propertyToCheck).trim().isEmpty()) {
                    violationSet.add(new Violation(propertyNotValid, Messages.getMessage("ValueIsEmptyString", propertyToCheck), Severity.ERROR));
                    return violationSet;
                }
            }

            // For any third authentication value, a present property gives only a WARNING. The
            // message names the authentication type the property belongs to, chosen by membership
            // in the key store set.
            if (!authentication.equals("BasicAuthentication") && !authentication.equals("ClientCertificateAuthentication") && authPropertyExists) {
                ViolationType validExceptionType = propertyRedundant;
                String exceptionMsg = Messages.getMessage("PropertyRedundantBecauseOfAnotherProperty", propertyToCheck, "Authentication",
                        CertificationPropertiesSet.contains(propertyToCheck) ? "ClientCertificateAuthentication" : "BasicAuthentication");
                Severity validExceptionSeverity = Severity.WARNING;
                violationSet.add(new Violation(validExceptionType, exceptionMsg, validExceptionSeverity));
                return violationSet;
            }
        }

        return violationSet;
    }

}
