/*
 * Validates the HTTP Authentication property in stages: a generic presence check, then a range
 * check whose allowed set depends on initialCheck, then combination checks for
 * ClientCertificateAuthentication and PrincipalPropagation. Each stage returns early once it adds
 * a violation. Later stages add to the same set returned by the presence check, so its warnings
 * are kept in the result.
 */
package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.utils.CommonUtils;
import com.sap.core.utils.destinations.validation.utils.ValidValuesFormatter;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.utils.destinations.validation.validators.http.consts.HttpConstants;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class AuthenticationValidator extends Validator {

    /**
     * Values accepted in addition to HttpConstants.allowedTypesOfAuthentication when initialCheck
     * is false; they are not part of the list shown in the not-in-range message.
     */
    private static Set<String> exceptionalCases = new HashSet<>();
    static {
        Collections.addAll(exceptionalCases, "InternalSystemAuthentication", "OAuth2SAMLBearerAssertion");
    }
    /**
     * true selects the IDE set of allowed types and also sets the severity, through
     * getSeverityAccordingToClient, for the missing-URL case.
     */
    private boolean initialCheck;

    public AuthenticationValidator(boolean isInitialCheck) {
        this.initialCheck = isInitialCheck;
    }

    @Override
    public ViolationSet proceedValidation(Properties properties) {

        BasicPropertiesValidator validator = new BasicPropertiesValidator("Authentication", true, ViolationType.AUTHENTICATION_MISSING, false);
        ViolationSet violationSet = validator.validate(properties);
        // Only errors stop here; warnings from the presence check stay in the set and the range
        // checks still run.
        if (violationSet.hasErrors()) {
            return violationSet;
        } else {
            // The null guard covers a missing property that the presence check let through without
            // an error; the trimmed value is what every later check compares.
            String value = properties.getProperty("Authentication") == null ? null : properties.getProperty("Authentication")
                    .trim();

            if (initialCheck) {
                // In initial-check mode the exceptional values are not accepted unless the IDE set
                // itself contains them, and the message lists no allowed values.
                if (!HttpConstants.allowedTypesOfAuthenticationFromIDE.contains(value)) {
                    Violation violation = new Violation(ViolationType.AUTHENTICATION_NOT_VALID,
                            Messages.getMessage("NotSupportedAuthenticationTypeFromInitialCheck"), Severity.ERROR);
                    violationSet.add(violation);
                    return violationSet;
                }
            } else if (!HttpConstants.allowedTypesOfAuthentication.contains(value) && !exceptionalCases.contains(value)) {
                // For example, a value of Foo gives a message built from Foo, Authentication and
                // the formatted allowed list.
                Violation violation = new Violation(ViolationType.AUTHENTICATION_NOT_VALID, Messages.getMessage("ValueIsNotInAllowedRange", value, "Authentication",
                        ValidValuesFormatter.format(HttpConstants.allowedTypesOfAuthentication)), Severity.ERROR);
                violationSet.add(violation);
                return violationSet;
            }
            violationSet.addSet(validateClientCertificateAuthenticationType(properties, value));
            // Any warning already in the set, including one from the presence check, also skips
            // the principal propagation stage.
            if (violationSet.hasErrors() || violationSet.hasWarnings()) {
                return violationSet;
            } else {
                violationSet.addSet(validatePrincipalPropagation(properties, value));
                return violationSet;
            }
        }

    }

    private ViolationSet validateClientCertificateAuthenticationType(Properties properties, String value) {
        ViolationSet violationSet = new ViolationSet();
        // Only ClientCertificateAuthentication is checked; every other value returns an empty set,
        // and the checks below stop at the first failure.
        if (value.equals("ClientCertificateAuthentication")) {

            String proxyType = properties.getProperty("ProxyType");
            // If ProxyType is set to anything other than Internet - client certificate authentication is not valid
            if (proxyType != null && !proxyType.trim().equals("Internet")) {
                violationSet
                        .add(new Violation(ViolationType.CLIENT_CERTIFICATE_AUTHENTICATION_INAPPROPRIATE, Messages.getMessage("AuthenticationNotValidInCombinationWith",
                                value, "ProxyType", "Internet"), Severity.ERROR));
                return violationSet;
            }

            // URL must be present and non-empty before its scheme can be tested; the severity of
            // this violation follows initialCheck instead of being fixed at ERROR.
            if (!CommonUtils.isSetNonEmptyProperty(properties, "URL")) {
                violationSet.add(new Violation(ViolationType.URL_MISSING, Messages.getMessage("UrlMissingNeededToCheckClientCertificateAuthentication", value), CommonUtils
                        .getSeverityAccordingToClient(initialCheck)));
                return violationSet;
            }
            // If URL doesn't start with https - client certificate authentication is not valid
            String url = properties.getProperty("URL").trim();
            if (!url.toLowerCase().startsWith("https")) {
                violationSet.add(new Violation(ViolationType.CLIENT_CERTIFICATE_AUTHENTICATION_INAPPROPRIATE, Messages.getMessage("UrlWithoutHttpsNeededToCheckClientCertificateAuthentication"),
                        Severity.ERROR));
                return violationSet;
            }
        }
        return violationSet;
    }
    
    private ViolationSet validatePrincipalPropagation(Properties properties, String authValue){
    	ViolationSet violationSet = new ViolationSet();
    	// Runs only for PrincipalPropagation. It needs ProxyType to trim to exactly OnPremise and
    	// then CloudConnectorVersion to trim to exactly 2; an absent key counts as a mismatch.
    	if (!authValue.equals("PrincipalPropagation")) {
    		return violationSet;
    	}
    	boolean propertyExists = properties.containsKey("ProxyType");
    	boolean isOnPremise = propertyExists && properties.getProperty("ProxyType").trim().equals("OnPremise");
    	
		if (!isOnPremise) {
			violationSet
					.add(new Violation(
							ViolationType.PRINCIPAL_PROPAGATION_INAPPROPRIATE,
							Messages.getMessage(
									"AuthenticationNotValidInCombinationWith",
									authValue, "ProxyType",
									"OnPremise"), Severity.ERROR));
			return violationSet;
		}
		
		propertyExists = properties.containsKey("CloudConnectorVersion");
		// The version is compared as a string, so a value of 2.0 or 02 is reported as
		// inappropriate.
		boolean isCloudConnectorVersion2 = propertyExists && properties.getProperty("CloudConnectorVersion").trim().equals("2");
				
		if(!isCloudConnectorVersion2) {
			violationSet
			.add(new Violation(
					ViolationType.PRINCIPAL_PROPAGATION_INAPPROPRIATE,
					Messages.getMessage(
							"AuthenticationNotValidInCombinationWith",
							authValue, "CloudConnectorVersion",
							"2"), Severity.ERROR));
			return violationSet;
			
		}
		return violationSet;
	}
}
