package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.DecoratorValidator;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Validates whether exactly only one of the chosen two keys is presented
 * 
 */
public class ExactlyOneOfTwoParameterProvidedValidator extends DecoratorValidator {

    private final String firstParam, secondParam;
    /**
     * The first key's validator is held as the inherited validator. Neither validator is
     * null-checked; only the one for the present key is called.
     */
    private final Validator validatorSecondParam;
    private final ViolationType violationPropertyRedundant, violationPropertyMissing;

    /**
     * Instantiates new ExactlyOneOfTwoParameterProvidedValidator
     * 
     * @param firstParam
     *            The first key of the pair to be validated (primary validation will be executed for
     *            it) its value
     * @param validatorFirstParam
     *            Validator for the first key
     * @param secondParam
     *            The second key of the pair to be validated (secondary validation will be executed
     *            for it) its value
     * @param validatorSecondParam
     *            Validator for the second key
     * @param violationPropertyRedundant
     *            Violation if both keys are presented
     * @param violationPropertyMissing
     *            Violation if none of the keys are presented
     */
    public ExactlyOneOfTwoParameterProvidedValidator(String firstParam, Validator validatorFirstParam,
        String secondParam, Validator validatorSecondParam, ViolationType violationPropertyRedundant,
        ViolationType violationPropertyMissing) {
        super(validatorFirstParam);
        this.firstParam = firstParam;
        this.secondParam = secondParam;
        this.validatorSecondParam = validatorSecondParam;
        this.violationPropertyRedundant = violationPropertyRedundant;
        this.violationPropertyMissing = violationPropertyMissing;
    }

    @Override
    protected ViolationSet proceedValidation(Properties configuration) {
        // Presence is tested with containsKey, so an empty value still counts as provided.
        if (configuration.containsKey(firstParam)) {
            if (configuration.containsKey(secondParam)) {
                // Both keys present is an error here, and neither key's validator runs.
                return ViolationSet.createViolationSet(new Violation(violationPropertyRedundant, Messages.getMessage(
                    configuration, "PropertyRedundant2", firstParam, secondParam), Severity.ERROR));
            }
            // When the first key is present, the second key's validator is never consulted.
            return validator.validate(configuration);
        }
        if (configuration.containsKey(secondParam)) {
            return validatorSecondParam.validate(configuration);
        }
        // This is reached only when neither key is present.
        return ViolationSet.createViolationSet(new Violation(violationPropertyMissing, Messages.getMessage(
            configuration, "MissingProperty2", firstParam, secondParam), Severity.ERROR));
    }
}
