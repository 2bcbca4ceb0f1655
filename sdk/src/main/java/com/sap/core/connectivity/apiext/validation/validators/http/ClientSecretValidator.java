/*
 * Configures the shared OAuth2 property validator to check the clientSecret property, with
 * OAuth2ClientCredentials as the only listed authentication type.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

public class ClientSecretValidator extends GenericOAuth2PropertyValidator {
    
    public ClientSecretValidator() {
        // The redundant violation type is passed before the missing one, in the same order as the
        // clientId validator's constructor call.
        super(Arrays.asList("OAuth2ClientCredentials"),
                "clientSecret", true,
                ViolationType.CLIENT_SECRET_REDUNDANT,
                ViolationType.CLIENT_SECRET_MISSING);
    }
}
