/*
 * Extends the key store password check with a basic-authentication style check of the
 * KeyStorePassword property, whose emptiness rule is set per instance.
 */
package com.sap.core.tools.eclipse.destinationtype.http.validation;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.http.AuthBasicValidator;
import com.sap.core.connectivity.apiext.validation.validators.http.KeyStorePasswordValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class KeystorePasswordValueValidator extends KeyStorePasswordValidator {
    
    /**
     * Passed to the added check to say whether an empty KeyStorePassword is accepted.
     */
    private boolean canBeEmpty;
    
    public KeystorePasswordValueValidator(boolean canBeEmpty) {
        this.canBeEmpty = canBeEmpty;
    }
    
    @Override
    public ViolationSet proceedValidation(Properties properties) {
        ViolationSet violations = super.proceedValidation(properties);
        // The added check runs only if the base validation found no errors, and its violations are
        // merged into that same set.
        if (!violations.hasErrors()) {
            Validator authBasicValidator =
                new AuthBasicValidator("KeyStorePassword", canBeEmpty, ViolationType.KEY_STORE_PASSWORD_MISSING, null,
                    ViolationType.KEY_STORE_PASSWORD_REDUNDANT);
            violations.addSet(authBasicValidator.validate(properties));
        }
        return violations;
    }
}
