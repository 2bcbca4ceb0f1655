/*
 * Adds a Cloud Foundry rule to mail authentication validation: once the inherited checks report no
 * errors, an OnPremise proxy type with a tokenServiceURL that is not http is rejected. The
 * accepted authentication types come from CfMailConstants.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.mail;

import com.sap.core.connectivity.apiext.utils.UriValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.mail.consts.CfMailConstants;
import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.mail.MailAuthenticationValidator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;
import java.util.Set;

public class CfMailAuthenticationValidator extends MailAuthenticationValidator {

    /**
     * Validates the combination between some of the different destination properties
     */
    @Override
    public ViolationSet proceedValidation(Properties p) {
        ViolationSet errors = super.proceedValidation(p);
        // Inherited errors are returned as they are, and the proxy rule below is skipped.
        if(errors.hasErrors()) {
            return errors;
        }
        // ProxyType is trimmed but compared case-sensitively, so " OnPremise " triggers the check
        // and "onpremise" does not; an https tokenServiceURL then gives
        // TOKEN_SERVICE_URL_INCORRECT_PROTOCOL.
        if(p.containsKey("ProxyType")
                && p.getProperty("ProxyType").trim().equals("OnPremise")
                && p.containsKey("tokenServiceURL")
                && !UriValidator.validateScheme("http", p.getProperty("tokenServiceURL"))) {
            return ViolationSet.createViolationSet(new Violation(ViolationType.TOKEN_SERVICE_URL_INCORRECT_PROTOCOL,
                    Messages.getMessage(p, "ProxyTypeNotValidInCombinationWithSingleProperty", "OnPremise", "http", "tokenServiceURL"),
                    Severity.ERROR));
        }
        return ViolationSet.emptyViolationSet();
    }

    @Override
    protected Set<String> getAllowedTypesOfAuthentication() {
        return CfMailConstants.ALLOWED_TYPES_OF_AUTHENTICATION;
    }
}
