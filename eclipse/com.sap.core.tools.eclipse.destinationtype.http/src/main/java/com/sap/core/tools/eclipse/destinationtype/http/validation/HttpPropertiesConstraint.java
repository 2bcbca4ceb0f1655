/*
 * Wraps the additional-properties validator, built with its flag set to true, as a destination
 * model constraint passed the number 2.
 */
package com.sap.core.tools.eclipse.destinationtype.http.validation;

import com.sap.core.connectivity.apiext.validation.validators.http.AdditionalPropertiesValidator;
import com.sap.core.tools.eclipse.destination.validation.AbstractDestinationModelConstraint;

public class HttpPropertiesConstraint extends AbstractDestinationModelConstraint {
    
    public HttpPropertiesConstraint() {
        super(new AdditionalPropertiesValidator(true), 2);
    }
    
}
