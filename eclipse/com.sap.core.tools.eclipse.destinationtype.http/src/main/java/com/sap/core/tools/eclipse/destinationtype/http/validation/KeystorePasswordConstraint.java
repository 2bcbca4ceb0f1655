/*
 * Wraps the local key store password validator, built with canBeEmpty false, as a constraint
 * passed 11.
 */
package com.sap.core.tools.eclipse.destinationtype.http.validation;

import com.sap.core.tools.eclipse.destination.validation.AbstractDestinationModelConstraint;

public class KeystorePasswordConstraint extends AbstractDestinationModelConstraint {
    
    public KeystorePasswordConstraint() {
        super(new KeystorePasswordValueValidator(false), 11);
    }
    
}
