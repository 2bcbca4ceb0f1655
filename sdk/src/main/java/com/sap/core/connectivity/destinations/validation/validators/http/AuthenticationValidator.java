/*
 * Validates the Authentication property of an HTTP destination in stages. BasicPropertiesValidator
 * first checks presence, then the trimmed value is compared with an allowed set. Extra checks
 * follow for ClientCertificateAuthentication, and finally for PrincipalPropagation. The
 * initialCheck flag given to the constructor decides which allowed set applies. Each stage returns
 * early on its own finding, so at most one violation is added after the presence check.
 */
package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.utils.ValidValuesFormatter;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.connectivity.destinations.validation.validators.http.consts.HttpConstants;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Checks the validity of the value of the Authentication property
 */
public class AuthenticationValidator extends Validator {

	/**
	 * When true, the IDE allowed list is used and the ClientCertificateAuthentication checks are
	 * skipped.
	 */
	private boolean initialCheck;
	
	public AuthenticationValidator(boolean initialCheck){
		this.initialCheck = initialCheck;
	}

	@Override
	public ViolationSet proceedValidation(Properties properties) {
		BasicPropertiesValidator validator = new BasicPropertiesValidator(
				"Authentication", true,
				ViolationType.AUTHENTICATION_MISSING, false);

		ViolationSet violations = validator.validate(properties);

		// Errors from the presence check end validation here, before the value is compared with
		// any allowed set.
		if (violations.hasErrors()) {
			return violations;
		}

		String value = properties.getProperty("Authentication") == null ? null
				: properties.getProperty("Authentication").trim();

		// In initial mode only the IDE allowed set is consulted; exceptionalCases are accepted
		// here only if that set also contains them.
		if (initialCheck) {
			if (!HttpConstants.allowedTypesOfAuthenticationFromIDE.contains(value)) {
				violations
						.add(new Violation(
								ViolationType.AUTHENTICATION_NOT_VALID,
								Messages.getMessage("NotSupportedAuthenticationTypeFromInitialCheck"),
								Severity.ERROR));
				return violations;
			}
		} else {
			// Outside initial mode a value passes if it is in allowedTypesOfAuthentication or in
			// exceptionalCases, but the error message lists only the former.
			if (!HttpConstants.allowedTypesOfAuthentication.contains(value) && !exceptionalCases.contains(value)) {
				violations
						.add(new Violation(
								ViolationType.AUTHENTICATION_NOT_VALID,
								Messages.getMessage(
										"ValueIsNotInAllowedRange",
										value,
										"Authentication",
										ValidValuesFormatter
												.format(HttpConstants.allowedTypesOfAuthentication)),
								Severity.ERROR));
				return violations;
			}

			violations.addSet(validateClientCertificateAuthenticationType(properties, value));
			
			// This also returns when the presence check left only warnings, so principal
			// propagation is then not checked.
			if (violations.hasErrors() || violations.hasWarnings()){ // return violations for ClientCertificateAuthentication when any issue is found
				return violations;
			}
		}
		
		// Reached in both modes; it does nothing unless the value is PrincipalPropagation.
		violations.addSet(validatePrincipalPropagation(properties, value));
		
		return violations;
	}

	/**
	 * Values accepted outside initial mode in addition to allowedTypesOfAuthentication; the static
	 * block below fills it once.
	 */
	private static Set<String> exceptionalCases = new HashSet<String>();
	static {
		Collections.addAll(exceptionalCases, "InternalSystemAuthentication",
				"OAuth2SAMLBearerAssertion");
		
	}
	
	private ViolationSet validateClientCertificateAuthenticationType(
			Properties properties, final String value) {
		ViolationSet violations = new ViolationSet();
		
		// there is no need to perform validations for ProxyType when initialCheck is enabled
		if(value.equals("ClientCertificateAuthentication")){
            String proxyType = properties.getProperty("ProxyType");
            // An absent ProxyType is accepted; only a set value other than Internet fails.
            if (proxyType != null && !proxyType.trim().equals("Internet")) {
                violations.add(new Violation(ViolationType.CLIENT_CERTIFICATE_AUTHENTICATION_INAPPROPRIATE,
                        Messages.getMessage("AuthenticationNotValidInCombinationWith", value,
                        		"ProxyType", "Internet"), Severity.ERROR));
                return violations;
            }
            if (!properties.containsKey("URL")) {
                violations.add(new Violation(ViolationType.URL_MISSING,
                        Messages.getMessage("UrlMissingNeededToCheckClientCertificateAuthentication", value),
                        Severity.WARNING));
                return violations;
            }
            String url = properties.getProperty("URL").trim();
            if (!url.toLowerCase().startsWith("https")) {
                violations.add(new Violation(ViolationType.CLIENT_CERTIFICATE_AUTHENTICATION_INAPPROPRIATE,
                        Messages.getMessage("UrlWithoutHttpsNeededToCheckClientCertificateAuthentication"), Severity.ERROR));
                return violations;
            }
        }
		return violations;
	}
	
	/**
	 * PrincipalPropagation needs ProxyType trimmed to OnPremise and CloudConnectorVersion trimmed
	 * to 2. ProxyType is checked first, so a destination failing both gets only the ProxyType
	 * error.
	 */
	private ViolationSet validatePrincipalPropagation(
			Properties properties, String authValue) {
		ViolationSet violations = new ViolationSet();
		
		if(!authValue.equals("PrincipalPropagation")){
			return violations;
		}

		final boolean isOnPremise = properties.containsKey("ProxyType") && properties.getProperty("ProxyType").trim().equals("OnPremise");
		if (!isOnPremise) {
			violations.add(new Violation(ViolationType.PRINCIPAL_PROPAGATION_INAPPROPRIATE,
					Messages.getMessage("AuthenticationNotValidInCombinationWith", authValue, "ProxyType", "OnPremise"), Severity.ERROR));
			return violations;
		}
		
		final boolean isCloudConnectorVersion2 = properties.containsKey("CloudConnectorVersion") && properties.getProperty("CloudConnectorVersion").trim().equals("2");
		if (!isCloudConnectorVersion2) {
			violations.add(new Violation(ViolationType.PRINCIPAL_PROPAGATION_INAPPROPRIATE, 
					Messages.getMessage("AuthenticationNotValidInCombinationWith", authValue, "CloudConnectorVersion", "2"), Severity.ERROR));
			return violations;
		}
		
		return violations;
		
	}
}
