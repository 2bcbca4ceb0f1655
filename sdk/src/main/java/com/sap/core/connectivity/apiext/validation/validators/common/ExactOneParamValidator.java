package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.DecoratorValidator;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;
import java.util.Properties;

/**
 * Validates whether exactly one of the possible keys contained in the possibleParams array
 * 
 */
public class ExactOneParamValidator extends DecoratorValidator {

    /**
     * Presence is tested with containsKey, so a key with an empty value still counts as provided.
     */
    private final String[] possibleParams;
    private final ViolationType possibleViolationTypeRedundant, possibleViolationTypeMissing;
    private final String notFoundMessageKey;

    /**
     * Instantiates new ExactOneParamValidator
     * 
     * @param possibleParams
     *            The possible validation keys
     * @param possibleViolationTypeRedundant
     *            ViolationType if more that one possible key is present
     * @param possibleViolationTypeMissing
     *            ViolationType if no possible key is found
     * @param notFoundMessageKey
     *            Error message
     */
    public ExactOneParamValidator(String[] possibleParams, ViolationType possibleViolationTypeRedundant,
        ViolationType possibleViolationTypeMissing, String notFoundMessageKey) {
        // Without a follow-on validator, a successful check returns an empty set.
        this(possibleParams, possibleViolationTypeRedundant, possibleViolationTypeMissing, notFoundMessageKey, null);
    }

    /**
     * Instantiates new ExactOneParamValidator (with another validator to be proceeded after this one)
     * 
     * @param possibleParams
     *            The possible validation keys
     * @param possibleViolationTypeRedundant
     *            ViolationType if more that one possible key is present
     * @param possibleViolationTypeMissing
     *            ViolationType if no possible key is found
     * @param notFoundMessageKey
     *            Error message
     * @param validator
     *            Validator to be proceeded after validation that exactly one of the possible keys
     *            is presented
     */
    public ExactOneParamValidator(String[] possibleParams, ViolationType possibleViolationTypeRedundant,
        ViolationType possibleViolationTypeMissing, String notFoundMessageKey, Validator validator) {
        super(validator);
        // The copy keeps later changes to the caller's array from affecting validation. A null
        // array throws NullPointerException.
        this.possibleParams = Arrays.copyOf(possibleParams, possibleParams.length);
        this.possibleViolationTypeRedundant = possibleViolationTypeRedundant;
        this.possibleViolationTypeMissing = possibleViolationTypeMissing;

        this.notFoundMessageKey = notFoundMessageKey;
    }

    @Override
    protected ViolationSet proceedValidation(Properties configuration) {
        // The scan stops at the second key found. The chained validator does not run in that case,
        // even though that violation is only a warning.
        String foundParam = null;
        for (String param : possibleParams) {
            if (configuration.containsKey(param)) {

                if (foundParam != null) {
                    // Example: with keys {A, B, C} and A and C present, the message arguments are
                    // (C, A), the later key first.
                    return ViolationSet.createViolationSet(new Violation(possibleViolationTypeRedundant,
                        Messages.getMessage(configuration, "TwoPropertiesSpecifiedAtSameTime", param,
                            foundParam), Severity.WARNING));
                }
                foundParam = param;
            }
        }

        if (foundParam == null) {
            // The cast passes the array as the varargs array itself, so each possible key becomes
            // a separate message argument.
            return ViolationSet.createViolationSet(new Violation(possibleViolationTypeMissing, Messages.getMessage(
                configuration, notFoundMessageKey, (Object[]) possibleParams), Severity.ERROR));
        }

        // A null validator is allowed here, unlike with the base class default. Further validation
        // runs only when exactly one key is present.
        if (validator != null) {
            // call the next validator in chain if every validation for previous validators
            // is passed
            return validator.validate(configuration);
        } else {
            return ViolationSet.emptyViolationSet();
        }

    }
}
