/*
 * Checks that an optional property, when present, holds a non-negative whole number. The wrapper
 * validators in this package for pool and timing settings create it with their key. It runs the
 * shared basic checks first and stops if they report errors. It then matches the trimmed value
 * against the pooling pattern.
 */
package com.sap.core.connectivity.destinations.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class PositiveIntegerHelperValidator extends Validator {

    /**
     * The property key to check; null is refused with an IllegalArgumentException.
     */
    private String key;

    public PositiveIntegerHelperValidator(String key) {
        if (key == null) {
            throw new IllegalArgumentException("Parameter key cannot be null");
         }
        this.key = key;
    }

    @Override
    protected ViolationSet proceedValidation(Properties destination) {

        ViolationSet vSet = new ViolationSet();

        Validator basicValidator = new BasicPropertiesValidator(key, false,
                ViolationType.RFC_MISSING_PARAMETER, false);
        vSet.addSet(basicValidator.validate(destination));
        // An error from the basic checks is returned without a format check, so one bad property
        // gets no second report.
        if (vSet.hasErrors()) {
            return vSet;
        }

        //check the format of the property value
        if (!destination.containsKey(key)){
            // A missing key is accepted without a violation. getProperty would return null for it,
            // and trim would then fail.
            return vSet;
        }
        String prop = destination.getProperty(key).trim();
        // Zero passes despite the class name. After trimming, " 30 " passes, but 030, -1 and 1.5
        // fail with an ERROR violation.
        if (!prop.matches(RfcConstants.JCO_POOLING_CONFIG_REGEX)){
            vSet.add(new Violation(ViolationType.RFC_POOLING_PROPERTY_DOES_NOT_MATCH_REGEX,
                    Messages.getMessage("RfcOptionalPositiveIntegerPropertyNotValid",key),
                    Severity.ERROR));
        }

        return vSet;
    }
}
