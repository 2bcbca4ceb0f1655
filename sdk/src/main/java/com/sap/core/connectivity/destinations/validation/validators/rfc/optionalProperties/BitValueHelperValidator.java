/*
 * Checks that an optional property, when present, holds a single bit. The wrapper validators in
 * this package build it with one key and call validate. It first runs the shared basic checks for
 * that key. If those report errors, they are returned as they are; otherwise the trimmed value is
 * matched against the bit pattern.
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

public class BitValueHelperValidator extends Validator {

    /**
     * The property key to check; the constructor rejects null.
     */
    private String key;

    public BitValueHelperValidator(String key) {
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
        // An error from the basic checks ends validation here, so a value is format-checked only
        // after those checks raise no error.
        vSet.addSet(basicValidator.validate(destination));
        if (vSet.hasErrors()) {
            return vSet;
        }

        //check the format of the property value
        if (!destination.containsKey(key)){
            // An absent key yields no violation, and returning here keeps trim from running on the
            // null that getProperty gives for a missing key.
            return vSet;
        }
        // Trimming makes " 1 " valid as 1. Values such as 2, 10 or true get an ERROR violation.
        String value = destination.getProperty(key).trim();
        if (!value.matches(RfcConstants.BIT_REGEX)){
            vSet.add(new Violation(ViolationType.RFC_OPTIONAL_PROPERTY_DOES_NOT_MATCH_BIT_REGEX,
                    Messages.getMessage("RfcOptionalBitPropertyNotValid", key),
                    Severity.ERROR));
        }

        return vSet;
    }
}
