/*
 * CF helper for the HTTP key store checks. It decides from KeyStore.Source whether a key store
 * property is needed when HTTPS, an Internet proxy and client certificate authentication coincide.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.common.KeyStoreUtilHTTP;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class CfKeyStoreUtilHTTP extends KeyStoreUtilHTTP
{

    public CfKeyStoreUtilHTTP(Properties properties, String keyStoreProperty, ViolationType keyStorePropertyRedundant)
    {
        super(properties, keyStoreProperty, keyStorePropertyRedundant);
    }

    /**
     * Changes the inherited isPropertyNeeded flag only when all three conditions hold. Then a null
     * or DestinationService source sets it true, and ClientProvided sets it false. Other values,
     * including differently cased ones such as clientprovided, leave it as it was, and the
     * returned set is always empty.
     */
    protected ViolationSet preparatoryCheckIsPropertyNeeded(Properties properties, boolean isHttpsUsed, boolean isProxyTypeInternet, boolean isAuthenticationClientCertificate)
    {
        String keyStoreSource = properties.getProperty("KeyStore.Source");

        if (isHttpsUsed && isProxyTypeInternet && isAuthenticationClientCertificate)
        {
            if ((keyStoreSource == null) || keyStoreSource.equals("DestinationService")){
                isPropertyNeeded = true;
            }
        }

        if (isHttpsUsed && isProxyTypeInternet && isAuthenticationClientCertificate)
        {
            if (keyStoreSource != null && keyStoreSource.equals("ClientProvided")) {
                isPropertyNeeded = false;
            }
        }

        return ViolationSet.emptyViolationSet();
    }
}
