package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/**
 * Mandatory property in case of OAuth2ClientCredentials.
 * Must not be set in case of other authentication types. 
 *
 */
public class ClientIdValidator extends GenericOAuth2PropertyValidator {
	
    public ClientIdValidator() {
        // The redundant violation comes before the missing one, in the same order that
        // ClientSecretValidator passes them.
        super(Arrays.asList("OAuth2ClientCredentials"),
                "clientId", true,
                ViolationType.CLIENT_ID_REDUNDANT,
                ViolationType.CLIENT_ID_MISSING);
    }

}
