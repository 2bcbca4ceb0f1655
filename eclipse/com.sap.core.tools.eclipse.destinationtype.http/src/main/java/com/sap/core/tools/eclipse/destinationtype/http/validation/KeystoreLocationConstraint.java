/*
 * Turns the key store location validator into a destination model constraint passed 10, the number
 * the key store value validator reports under.
 */
package com.sap.core.tools.eclipse.destinationtype.http.validation;

import com.sap.core.connectivity.apiext.validation.validators.http.KeyStoreLocationValidator;
import com.sap.core.tools.eclipse.destination.validation.AbstractDestinationModelConstraint;

public class KeystoreLocationConstraint extends AbstractDestinationModelConstraint {
    
    public KeystoreLocationConstraint() {
        super(new KeyStoreLocationValidator(), 10);
    }
}
