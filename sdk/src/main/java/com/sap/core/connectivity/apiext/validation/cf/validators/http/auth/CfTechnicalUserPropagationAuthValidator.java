/*
 * Checks that a destination using OAuth2TechnicalUserPropagation has ProxyType OnPremise. It does
 * so through a composite validator whose only child is the nested ProxyTypeOnPremiseValidator.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.http.auth;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.composite.CompositeValidator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class CfTechnicalUserPropagationAuthValidator extends CompositeValidator {

    public CfTechnicalUserPropagationAuthValidator() {
        super(
                new ProxyTypeOnPremiseValidator());
    }

    /**
     * Passes only when ProxyType is present and equals OnPremise after trimming, compared
     * case-sensitively; an absent key, a blank value or any other value gets one error-severity
     * violation.
     */
    static class ProxyTypeOnPremiseValidator extends Validator {

        @Override
        protected ViolationSet proceedValidation(final Properties properties) {
            if (properties.containsKey("ProxyType")
                    && properties.getProperty("ProxyType").trim().equals("OnPremise")) {
                return ViolationSet.emptyViolationSet();
            }
            // The message arguments name the authentication type, then the property, then the
            // value it requires.
            final String message = Messages.getMessage(properties, "AuthenticationNotValidInCombinationWith",
                    "OAuth2TechnicalUserPropagation",
                    "ProxyType", "OnPremise");
            return ViolationSet.singleton(ViolationType.OAUTH_2_TECHNICAL_USER_PROPAGATION_INVALID_PROXY_TYPE,
                    message, Severity.ERROR);
        }

    }

}
