/*
 * Adapts the connectivity authentication validator, built with its flag set to true, into a
 * destination model constraint passed the number 5.
 */
package com.sap.core.tools.eclipse.destinationtype.http.validation;

import com.sap.core.connectivity.apiext.validation.validators.http.AuthenticationValidator;
import com.sap.core.tools.eclipse.destination.validation.AbstractDestinationModelConstraint;

public class AuthenticationConstraint extends AbstractDestinationModelConstraint {
    
    public AuthenticationConstraint() {
        super(new AuthenticationValidator(true), 5);
    }
    
}
