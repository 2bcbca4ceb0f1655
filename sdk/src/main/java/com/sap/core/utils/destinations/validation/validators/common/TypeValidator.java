/*
 * Checks that a destination's Type property is present, not blank and exactly equal to the type
 * given at construction. Each run reports at most one ERROR violation. The HTTP, LDAP, mail and
 * RFC composites each register one of these with their own type string.
 */
package com.sap.core.utils.destinations.validation.validators.common;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class TypeValidator extends Validator {

    private String validType;

    /**
     * A null type is rejected here because with a null type, every non-blank Type value would fail
     * the equals test and be reported as not valid.
     */
    public TypeValidator(String validtype) {
        if (validtype == null) {
            throw new IllegalArgumentException("Cannot validate properties. Argument passed to validator is null.");
        }
        validType = validtype;
    }

    @Override
    public ViolationSet proceedValidation(Properties properties) {
        ViolationSet violationSet = new ViolationSet();
        if (!properties.containsKey("Type")) {
            violationSet
                    .add(new Violation(ViolationType.TYPE_MISSING, Messages.getMessage("MissingElementTypeErrorMsg"),
                            Severity.ERROR));
            return violationSet;
        }
        // Surrounding whitespace is dropped before both checks, but the comparison stays
        // case-sensitive. For HTTP, " HTTP " passes while "http" gives TYPE_NOT_VALID.
        String value = properties.getProperty("Type").trim();
        if (value.isEmpty()) {
            violationSet.add(new Violation(ViolationType.EMPTY_TYPE,
                    Messages.getMessage("MissingDestinationType"), Severity.ERROR));
            return violationSet;
        } else if (!value.equals(validType)) {
            violationSet.add(new Violation(ViolationType.TYPE_NOT_VALID,
                    Messages.getMessage("TypeNotValid", validType), Severity.ERROR));
            return violationSet;
        }
        return violationSet;
    }

}
