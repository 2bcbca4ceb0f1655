/*
 * Extends the shared HTTP authentication check with CF rules. proceedValidation first runs the
 * superclass check, then a chain of type checks, each keyed to one authentication type name
 * compared with the inherited authenticationType field. The first result holding an error or
 * warning ends the chain. Seven OAuth2 types need http URLs when the proxy type is OnPremise,
 * while OAuth2TechnicalUserPropagation delegates to its own validator. The accepted type names
 * come from CfHttpConstants.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.http;

import com.sap.core.connectivity.apiext.utils.UriValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.http.auth.CfTechnicalUserPropagationAuthValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.http.consts.CfHttpConstants;
import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.http.AuthenticationValidator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;
import java.util.Set;

public class CfAuthenticationValidator extends AuthenticationValidator
{
    public CfAuthenticationValidator(boolean initialCheck)
    {
        super(initialCheck);
    }

    /**
     * Each type check returns an empty set unless authenticationType equals its own literal, so
     * for a given type only the matching check does real work.
     */
    @Override
    public ViolationSet proceedValidation(Properties properties)
    {
        // Superclass problems win. If they include any error or warning they are returned alone
        // and no CF check runs; otherwise that set is dropped, not merged with later ones.
        ViolationSet commonAuthViolations = super.proceedValidation(properties);
        if (commonAuthViolations.hasErrors() || commonAuthViolations.hasWarnings()) {
            return commonAuthViolations;
        }

        // The same stop-on-first-problem pattern repeats for each type check below.
        ViolationSet oAuth2ClientCredentialsAuthViolations = validateOAuth2ClientCredentialsAuthenticationType(properties);
        if (oAuth2ClientCredentialsAuthViolations.hasErrors() || oAuth2ClientCredentialsAuthViolations.hasWarnings()) {
            return oAuth2ClientCredentialsAuthViolations;
        }

        ViolationSet oAuth2JWTBearerAuthViolations = validateOAuth2JWTBearerAuthenticationType(properties);
        if (oAuth2JWTBearerAuthViolations.hasErrors() || oAuth2JWTBearerAuthViolations.hasWarnings()) {
            return oAuth2JWTBearerAuthViolations;
        }

        ViolationSet oAuth2PasswordAuthViolations = validateOAuth2PasswordAuthenticationType(properties);
        if (oAuth2PasswordAuthViolations.hasErrors() || oAuth2PasswordAuthViolations.hasWarnings()) {
            return oAuth2PasswordAuthViolations;
        }

        ViolationSet oAuth2SAMLBearerAssertionAuthViolations = validateOAuth2SAMLBearerAssertionAuthenticationType(properties);
        if (oAuth2SAMLBearerAssertionAuthViolations.hasErrors() || oAuth2SAMLBearerAssertionAuthViolations.hasWarnings()) {
            return oAuth2SAMLBearerAssertionAuthViolations;
        }

        ViolationSet oAuth2RefreshTokenAuthViolations = validateOAuth2RefreshTokenAuthenticationType(properties);
        if (oAuth2RefreshTokenAuthViolations.hasErrors() || oAuth2RefreshTokenAuthViolations.hasWarnings()) {
            return oAuth2RefreshTokenAuthViolations;
        }

        ViolationSet oAuth2AuthorizationCodeAuthViolations = validateOAuth2AuthorizationCodeAuthenticationType(properties);
        if (oAuth2AuthorizationCodeAuthViolations.hasErrors() || oAuth2AuthorizationCodeAuthViolations.hasWarnings()) {
            return oAuth2AuthorizationCodeAuthViolations;
        }

        ViolationSet technicalUserPropagationViolations = validateOAuth2TechnicalUserPropagationAuthenticationType(properties);
        if (technicalUserPropagationViolations.hasErrors() || technicalUserPropagationViolations.hasWarnings()) {
            return technicalUserPropagationViolations;
        }

        // The last check's set is returned as is, even when it holds no error or warning; earlier
        // sets of that kind were discarded.
        return validateOAuth2UserTokenExchangeAuthenticationType(properties);
    }

    /**
     * Applies only when authenticationType is exactly OAuth2ClientCredentials (case-sensitive),
     * otherwise returns an empty set. The other type checks follow the same shape, each with its
     * own literal and ViolationType.
     */
    private ViolationSet validateOAuth2ClientCredentialsAuthenticationType(Properties properties)
    {
        if (!"OAuth2ClientCredentials".equals(authenticationType))
        {
            return ViolationSet.emptyViolationSet();
        }

        // Check that http is used if proxyType is OnPremise
        return validateHttpSchemeWhenOnPremise(properties,
                                               ViolationType.OAUTH_2_CLIENT_CREDENTIALS_INAPPROPRIATE);
    }

    private ViolationSet validateOAuth2JWTBearerAuthenticationType(Properties properties)
    {
        if (!"OAuth2JWTBearer".equals(authenticationType))
        {
            return ViolationSet.emptyViolationSet();
        }

        // Check that http is used if proxyType is OnPremise
        return validateHttpSchemeWhenOnPremise(properties,
                                               ViolationType.OAUTH_2_JWT_BEARER_INAPPROPRIATE);
    }

    private ViolationSet validateOAuth2PasswordAuthenticationType(Properties properties)
    {
        if (!"OAuth2Password".equals(authenticationType))
        {
            return ViolationSet.emptyViolationSet();
        }

        // Check that http is used if proxyType is OnPremise
        return validateHttpSchemeWhenOnPremise(properties,
                                               ViolationType.OAUTH_2_PASSWORD_INAPPROPRIATE);
    }

    private ViolationSet validateOAuth2SAMLBearerAssertionAuthenticationType(Properties properties)
    {
        if (!"OAuth2SAMLBearerAssertion".equals(authenticationType))
        {
            return ViolationSet.emptyViolationSet();
        }

        // Check that http is used if proxyType is OnPremise
        return validateHttpSchemeWhenOnPremise(properties,
                                               ViolationType.OAUTH_2_SAML_BEARER_ASSERTION_INAPPROPRIATE);
    }

    private ViolationSet validateOAuth2RefreshTokenAuthenticationType(Properties properties)
    {
        if (!"OAuth2RefreshToken".equals(authenticationType))
        {
            return ViolationSet.emptyViolationSet();
        }

        // Check that http is used if proxyType is OnPremise
        return validateHttpSchemeWhenOnPremise(properties,
                                               ViolationType.OAUTH_2_REFRESH_TOKEN_INAPPROPRIATE);
    }

    private ViolationSet validateOAuth2UserTokenExchangeAuthenticationType(Properties properties)
    {                                                                                          
        if (!"OAuth2UserTokenExchange".equals(authenticationType)) {
            return ViolationSet.emptyViolationSet();
        }

        // Check that http is used if proxyType is OnPremise
        return validateHttpSchemeWhenOnPremise(properties,
                                               ViolationType.OAUTH_2_USER_TOKEN_EXCHANGE_INAPPROPRIATE);
    }

    private ViolationSet validateOAuth2AuthorizationCodeAuthenticationType(Properties properties) {
        if (!"OAuth2AuthorizationCode".equals(authenticationType)) {
            return ViolationSet.emptyViolationSet();
        }

        // Check that http is used if proxyType is OnPremise
        return validateHttpSchemeWhenOnPremise(properties,
                                               ViolationType.OAUTH_2_AUTHORIZATION_CODE_INAPPROPRIATE);
    }

    /**
     * Unlike the other types, technical user propagation gets no http-scheme check here. A new
     * CfTechnicalUserPropagationAuthValidator is built on each call, and its validate result is
     * returned unchanged.
     */
    private ViolationSet validateOAuth2TechnicalUserPropagationAuthenticationType(Properties properties) {
        if (!"OAuth2TechnicalUserPropagation".equals(authenticationType)) {
            return ViolationSet.emptyViolationSet();
        }

        CfTechnicalUserPropagationAuthValidator propagationAuthValidator = new CfTechnicalUserPropagationAuthValidator();
        return propagationAuthValidator.validate(properties);
    }

    /**
     * Reports a violation of the given type when the trimmed ProxyType is OnPremise and URL and
     * tokenServiceURL do not both pass UriValidator's http scheme check. A missing ProxyType key,
     * or any other value such as Internet, yields an empty set.
     */
    private ViolationSet validateHttpSchemeWhenOnPremise(Properties properties, ViolationType violationType)
    {
        // Example: ProxyType " OnPremise " still matches after trim, but "onpremise" does not,
        // since equals is case-sensitive. In that case && short-circuits and no scheme check runs
        // at all.
        if (properties.containsKey("ProxyType")
                && properties.getProperty("ProxyType").trim().equals("OnPremise")
                && !(UriValidator.validateScheme("http", properties.getProperty("URL"))
                    && UriValidator.validateScheme("http", properties.getProperty("tokenServiceURL"))))
        {
            // Message arguments are the proxy type, the required scheme and the two checked
            // property names.
            String message =
                    Messages.getMessage(properties, "ProxyTypeNotValidInCombinationWith",
                            "OnPremise",
                            "http",
                            "URL",
                            "tokenServiceURL");
            // Severity for these scheme mismatches is always ERROR, never WARNING.
            return ViolationSet.createViolationSet(new Violation(violationType, message, Severity.ERROR));
        }

        return ViolationSet.emptyViolationSet();
    }

    /**
     * Supplies the CF set of accepted authentication type names from CfHttpConstants, returning
     * the constant itself rather than a copy.
     */
    protected Set<String> getAllowedTypesOfAuthentication()
    {
        return CfHttpConstants.allowedTypesOfAuthentication;
    }
}
