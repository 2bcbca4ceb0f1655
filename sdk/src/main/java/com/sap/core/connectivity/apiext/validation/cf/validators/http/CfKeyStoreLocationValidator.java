/*
 * Checks the HTTP key store location for CF. The superclass gets the CF key store extension set,
 * and the factory below swaps in CfKeyStoreUtilHTTP so the KeyStore.Source rule applies.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.http;

import com.sap.core.connectivity.apiext.validation.cf.validators.http.consts.CfHttpConstants;
import com.sap.core.connectivity.apiext.validation.validators.common.KeyStoreLocationValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.KeyStoreUtilHTTP;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class CfKeyStoreLocationValidator extends KeyStoreLocationValidator
{
    public CfKeyStoreLocationValidator(String type)
    {
        super(type, CfHttpConstants.allowedKeyStoreExtensionsCf);
    }
    
    /**
     * Factory hook that returns the CF helper, forwarding its arguments unchanged.
     */
    protected KeyStoreUtilHTTP createKeyStoreHTTP(Properties properties, String storeLocation, ViolationType storeLocationRedundant)
    {
        return new CfKeyStoreUtilHTTP(properties, storeLocation, storeLocationRedundant);
    }
}
