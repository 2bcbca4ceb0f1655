/*
 * Builds the Cloud Foundry mail additional-properties validator by handing
 * MailAdditionalPropertiesValidator a fixed array of thirteen property validators. Most are Cloud
 * Foundry variants from the common package, and one is the TokenServiceURLTypeValidator from the
 * HTTP package. The class adds no behavior of its own beyond choosing this set.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.mail;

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
import com.sap.core.connectivity.apiext.validation.cf.validators.http.TokenServiceURLTypeValidator;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.mail.MailAdditionalPropertiesValidator;

public class CfMailAdditionalPropertiesValidator extends MailAdditionalPropertiesValidator {
    public CfMailAdditionalPropertiesValidator() {
        // Each construction creates new instances of all thirteen validators, so no validator
        // object is shared between two CfMailAdditionalPropertiesValidator objects; to check
        // another property, add its validator to this array.
        super(new Validator[]{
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
                new CfUserIdSourceValidator()
        });
    }
}
