/*
 * Validates the trust store password of an HTTP destination as a model constraint, choosing the
 * validation call by whether the default JDK trust store is used.
 */
package com.sap.core.tools.eclipse.destinationtype.http.validation;

import com.sap.core.connectivity.apiext.validation.validators.http.TrustStorePasswordValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;
import com.sap.core.tools.eclipse.destination.validation.AbstractDestinationModelConstraint;
import com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.validation.IValidationContext;

public class TrustStorePasswordConstraint extends AbstractDestinationModelConstraint {
    
    /**
     * Single validator built with its flag true, shared by all instances of this constraint.
     */
    static TrustStorePasswordValidator passwordValidator = new TrustStorePasswordValidator(true);
    
    public TrustStorePasswordConstraint() {
        super(passwordValidator, 13);
    }
    
    @Override
    public IStatus validate(IValidationContext ctx) {
        HttpDestination eObj = (HttpDestination) ctx.getTarget();
        // With the default JDK trust store, TRUST_STORE_PASSWORD_MISSING goes to the parent's
        // two-argument validate; otherwise the one-argument form runs.
        return eObj.isDefaultJDKUsed() ? super
            .validate(ctx, new ViolationType[] { ViolationType.TRUST_STORE_PASSWORD_MISSING }) : super.validate(ctx);
        
    }
}
