/*
 * Configures the HTTP additional properties check for CF. AdditionalPropertiesValidator receives
 * the caller's initialCheck flag and an array of fourteen sub-validators. Most of them are
 * CF-specific, covering token service, client, assertion, scope and user identity settings.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.http;

import com.sap.core.connectivity.apiext.validation.cf.validators.common.CfAssertionIssuerValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.common.CfAudienceValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.common.CfAuthnContextClassRefValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.common.CfClientIdValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.common.CfClientKeyValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.common.CfClientSecretValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.common.CfCompanyIdValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.common.CfNameIdFormatValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.common.CfNameQualifierValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.common.CfScopeValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.common.CfTokenServiceURLValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.common.CfUserIdSourceValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.http.consts.CfHttpConstants;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.TrustStoreLocationValidator;
import com.sap.core.connectivity.apiext.validation.validators.http.AdditionalPropertiesValidator;

public class CfAdditionalPropertiesValidator extends AdditionalPropertiesValidator
{
    public CfAdditionalPropertiesValidator(boolean initialCheck)
    {
    	// Only TokenServiceURLTypeValidator, from this package, and TrustStoreLocationValidator,
    	// from the common package, lack the Cf prefix. The trust store check gets "HTTP" as its
    	// type and CfHttpConstants.allowedTrustStoreExtensionsCf as its extension set.
    	// CfHttpValidator constructs this class with initialCheck false.
    	super(
    			initialCheck,
    			new Validator[] 
    			{
    					new CfTokenServiceURLValidator(),
    					new CfClientIdValidator(),
    					new CfClientSecretValidator(),
    					new TokenServiceURLTypeValidator(),
    					new CfAudienceValidator(),
    					new CfAssertionIssuerValidator(),
    					new CfClientKeyValidator(),
    					new CfNameQualifierValidator(),
    					new CfCompanyIdValidator(),
    					new CfScopeValidator(),
    					new CfAuthnContextClassRefValidator(),
    					new CfNameIdFormatValidator(),
    					new CfUserIdSourceValidator(),
    					new TrustStoreLocationValidator("HTTP", CfHttpConstants.allowedTrustStoreExtensionsCf)
    			}
    			);
    }
}
