/*
 * Wraps the connectivity URL validator as a destination model constraint passed the number 4.
 */
package com.sap.core.tools.eclipse.destinationtype.http.validation;

import com.sap.core.connectivity.apiext.validation.validators.http.UrlValidator;
import com.sap.core.tools.eclipse.destination.validation.AbstractDestinationModelConstraint;

public class ValidURLConstraint extends AbstractDestinationModelConstraint {
    
    public ValidURLConstraint() {
        super(new UrlValidator(), 4);
    }
    
}
