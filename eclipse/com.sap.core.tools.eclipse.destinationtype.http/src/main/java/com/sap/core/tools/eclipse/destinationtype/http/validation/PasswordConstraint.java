/*
 * Wraps the connectivity password validator, built with its flag false, as a destination model
 * constraint passed 7.
 */
package com.sap.core.tools.eclipse.destinationtype.http.validation;

import com.sap.core.connectivity.apiext.validation.validators.http.PasswordValidator;
import com.sap.core.tools.eclipse.destination.validation.AbstractDestinationModelConstraint;

public class PasswordConstraint extends AbstractDestinationModelConstraint {
    
    public PasswordConstraint() {
        super(new PasswordValidator(false), 7);
    }
    
}
