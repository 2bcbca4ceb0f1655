/*
 * Reuses the generic property name validator for HTTP destinations by handing it the HTTP
 * key-value composite validator built with false.
 */
package com.sap.core.tools.eclipse.destinationtype.http.validation;

import com.sap.core.connectivity.apiext.validation.validators.http.HttpKeyValueCompositeValidator;
import com.sap.core.tools.eclipse.destination.ui.validation.PropertyNameValidator;

public class HttpPropertyNameValidator extends PropertyNameValidator {
    
    public HttpPropertyNameValidator() {
        super(new HttpKeyValueCompositeValidator(false));
    }
    
}
