package com.sap.core.connectivity.apiext.validation;

import com.sap.core.connectivity.api.validation.DestinationValidation;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Implementation of the external {@link DestinationValidation} API
 * 
 */
public abstract class DestinationValidationImpl implements DestinationValidation {

    /**
     * This factory is the only source of validators. It is fixed at construction.
     */
    private final DestinationValidatorFactory destinationValidatorFactory;

    /**
     * Instantiates new DestinationValidationImpl
     * 
     * @param destinationValidatorFactory
     *            The Factory class which exposes all validators for all different destination types
     */
    protected DestinationValidationImpl() {
        this(new DestinationValidatorFactory());
    }

    protected DestinationValidationImpl(DestinationValidatorFactory destinationValidatorFactory) {
        this.destinationValidatorFactory = destinationValidatorFactory;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> validate(String destinationType, Properties properties) {
        try {
            // An unsupported type throws NotSupportedDestinationTypeException. The catch below
            // turns it into a single message so the exception never reaches the caller.
            Validator validator = getValidator(destinationType);

            ViolationSet violationSet = validator.validate(properties);
            // A null result counts as no errors.
            if (violationSet == null) {
                return Collections.emptyList();
            }
            // Only errors are returned. Warnings in the set never reach the caller.
            Set<Violation> errors = violationSet.getErrors();
            return collectErrorMessages(errors);
        } catch (NotSupportedDestinationTypeException e) {
            // An unsupported type is reported as TYPE_MISSING, using the exception's message text.
            ViolationSet violationSet =
                ViolationSet.createViolationSet(new Violation(ViolationType.TYPE_MISSING, e.getMessage(),
                    Severity.ERROR));
            return collectErrorMessages(violationSet.getErrors());
        }
    }

    /**
     * Gets the validator which is suitable for the particular destination type
     * 
     * @param destinationType
     *            the destination type
     * @return The validator for the particular destination type
     * @throws NotSupportedDestinationTypeException
     */
    Validator getValidator(String destinationType) throws NotSupportedDestinationTypeException {
        return destinationValidatorFactory.getValidator(destinationType);
    }

    /**
     * Collect some messages even some messages could be duplicated (e.g required context or
     * required URL). The same message mostly happens for different validations and we want all the
     * violations at the same time
     * 
     * @param violations
     *            The violations Collection
     * 
     * @return The error messages list
     */
    private List<String> collectErrorMessages(Set<Violation> violations) {
        // There is one message per violation, in the set's iteration order. Identical texts from
        // different violations are not merged.
        List<String> errorMsgs = new ArrayList<String>(violations.size());
        for (Violation violation : violations) {
            errorMsgs.add(violation.getMessage());
        }
        return errorMsgs;
    }
}
