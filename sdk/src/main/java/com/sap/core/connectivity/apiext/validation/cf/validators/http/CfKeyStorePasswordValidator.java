/*
 * Checks the key store password for CF by reusing KeyStorePasswordValidator with the caller's
 * type. A factory builds CfKeyStoreUtilHTTP, which applies the KeyStore.Source rule.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.common.KeyStorePasswordValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.KeyStoreUtilHTTP;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class CfKeyStorePasswordValidator extends KeyStorePasswordValidator
{
    public CfKeyStorePasswordValidator(String type)
    {
        super(type);
    }
    
    /**
     * Arguments pass through unchanged to the CF helper.
     */
    protected KeyStoreUtilHTTP createKeyStoreHTTP(Properties properties, String storePassword, ViolationType storePasswordRedundant)
    {
        return new CfKeyStoreUtilHTTP(properties, storePassword, storePasswordRedundant);
    }
}
