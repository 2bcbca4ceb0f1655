/*
 * Validates the trust store location of an HTTP destination as a model constraint, picking the
 * validation call by whether the default JDK trust store is used.
 */
package com.sap.core.tools.eclipse.destinationtype.http.validation;

import com.sap.core.connectivity.apiext.validation.validators.http.TrustStoreLocationValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;
import com.sap.core.tools.eclipse.destination.validation.AbstractDestinationModelConstraint;
import com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.validation.IValidationContext;

public class TrustStoreLocationConstraint extends AbstractDestinationModelConstraint {
    
    /**
     * One validator, built with its flag true, is shared by every instance of this constraint.
     */
    static TrustStoreLocationValidator trustSoreLocationValidator = new TrustStoreLocationValidator(true);
    
    
    public TrustStoreLocationConstraint() {
        super(trustSoreLocationValidator, 12);
    }
    
    @Override
    public IStatus validate(IValidationContext ctx) {
        HttpDestination destination = (HttpDestination) ctx.getTarget();
        // With the default JDK trust store, the parent's validate also receives
        // TRUST_STORE_LOCATION_MISSING, the type the trust store value validator filters out in
        // that case.
        return destination.isDefaultJDKUsed()
            ? super.validate(ctx, new ViolationType[] { ViolationType.TRUST_STORE_LOCATION_MISSING }) : super
                .validate(ctx);
    }
}
