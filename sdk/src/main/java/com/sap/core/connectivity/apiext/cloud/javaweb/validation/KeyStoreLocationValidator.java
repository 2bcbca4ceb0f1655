package com.sap.core.connectivity.apiext.cloud.javaweb.validation;

import com.sap.core.connectivity.apiext.cloud.javaweb.configuration.KeyStoreUtil;

import java.util.Properties;
import java.util.Set;

/**
 * A validator responsible for KeyStoreLocation property.
 *
 */
public class KeyStoreLocationValidator extends Validator {

    /**
     * The allowed extentions as defined in 
     * @see com.sap.core.connectivity.apiext.cloud.javaweb.configuration.KeyStoreUtil#ALLOWED_KEYSTORE_EXTESIONS.
     */
    public static final Set<String> ALLOWED_EXTENSIONS = 
            KeyStoreUtil.ALLOWED_KEYSTORE_EXTESIONS;
    
    /**
     * The key store location property key. 
     */
    public static final String PROPERTY_NAME = "KeyStoreLocation";
    
    /**
     * Path validator.
     */
    private Validator pathValidator = new FilePathValidator(PROPERTY_NAME, ALLOWED_EXTENSIONS);

    /**
     * Calls validate rather than proceedValidation, so the null check runs again and an absent
     * KeyStoreLocation passes.
     */
    @Override
    public boolean proceedValidation(Properties properties) {
        return this.pathValidator.validate(properties);
    }

}
