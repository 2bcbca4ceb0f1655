/*
 * Wraps the proxy type validator as a destination model constraint passed the number 8.
 */
package com.sap.core.tools.eclipse.destinationtype.http.validation;

import com.sap.core.connectivity.apiext.validation.validators.http.ProxyTypeValidator;
import com.sap.core.tools.eclipse.destination.validation.AbstractDestinationModelConstraint;

public class ProxyTypeConstraint extends AbstractDestinationModelConstraint {
    
    public ProxyTypeConstraint() {
        super(new ProxyTypeValidator(), 8);
    }
    
}
