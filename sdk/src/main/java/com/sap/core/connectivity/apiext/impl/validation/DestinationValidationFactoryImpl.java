/*
 * Hands out one destination validation per destination type, building it on the first request and
 * caching it in a concurrent map for later calls. RFC gets a validation that accepts everything.
 * Other types wrap a validator that the injected validator factory returns for the type's string
 * value.
 */
package com.sap.core.connectivity.apiext.impl.validation;

import com.sap.core.connectivity.apiext.validation.DestinationValidatorFactory;
import com.sap.core.connectivity.apiext.validation.NotSupportedDestinationTypeException;
import com.sap.core.connectivity.apiext.validation.validators.Validator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DestinationValidationFactoryImpl implements DestinationValidationFactory {

    private final Map<DestinationValidation.DestinationType, DestinationValidation> destinationValidators = new ConcurrentHashMap<DestinationValidation.DestinationType, DestinationValidation>();
    
    protected final DestinationValidatorFactory destinationValidatorFactory;

    protected DestinationValidationFactoryImpl(DestinationValidatorFactory destinationValidatorFactory) {
        this.destinationValidatorFactory = destinationValidatorFactory;
    }

    @Override
    public DestinationValidation getDestinationValidation(DestinationValidation.DestinationType type) {
        assertType(type);
        // Validations are built lazily, so a failure in the validator factory surfaces only on the
        // first request for that type.
        if (!destinationValidators.containsKey(type)) {
            registerDestinationValidation(type);
        }
        return destinationValidators.get(type);
    }

    private void assertType(DestinationValidation.DestinationType type) {
        if (type == null) {
            throw new IllegalArgumentException("Destination type is null");
        }
    }

    private void registerDestinationValidation(DestinationValidation.DestinationType type) {
        try {
            // RFC skips the validator factory entirely, so it never raises the unsupported-type
            // error.
            if (type == DestinationValidation.DestinationType.RFC) {
                destinationValidators.put(type, new RFCDestinationValidation());
            } else {
                Validator validator = destinationValidatorFactory.getValidator(type.getValue());
                destinationValidators.put(type, new DefaultDestinationValidation(validator));
            }
        } catch (NotSupportedDestinationTypeException ex) {
            throw new IllegalArgumentException(new StringBuilder("There is no validator for destination type: ")
                .append(type).toString(), ex);
        }
    }
}
