/*
 * Wraps the connectivity user validator as a destination model constraint passed the number 6.
 */
package com.sap.core.tools.eclipse.destinationtype.http.validation;

import com.sap.core.connectivity.apiext.validation.validators.http.UserValidator;
import com.sap.core.tools.eclipse.destination.validation.AbstractDestinationModelConstraint;

public class UserConstraint extends AbstractDestinationModelConstraint {
    
    public UserConstraint() {
        super(new UserValidator(), 6);
    }
    
}
