/*
 * Validates the Authentication property of an HTTP destination in stages, stopping at the first
 * stage that fails. A basic presence check runs first. The trimmed value is then matched against
 * the IDE list when initialCheck is set, and otherwise against the overridable allowed set plus
 * two extra types. Outside the initial check, ClientCertificateAuthentication must pair with an
 * Internet proxy and an https URL. In both modes, PrincipalPropagation must pair with an OnPremise
 * proxy and CloudConnectorVersion 2. Each validation also overwrites authenticationType, which
 * subclasses can read.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.utils.ValidValuesFormatter;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.connectivity.apiext.validation.validators.http.consts.HttpConstants;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class AuthenticationValidator extends Validator {

	/**
	 * Accepted outside the initial check in addition to getAllowedTypesOfAuthentication, but not
	 * listed among the valid values in the out-of-range message.
	 */
	private static Set<String> exceptionalCases = new HashSet<String>();
	static {
		Collections.addAll(exceptionalCases, 
				"InternalSystemAuthentication",  
				"OAuth2SAMLBearerAssertion"
			  );
	}

	/**
	 * Chooses between the IDE type list and the full check; HttpValidator passes false.
	 */
	private boolean initialCheck;

	/**
	 * The trimmed Authentication value of the last validation, null when it was absent.
	 */
	protected String authenticationType;

	public AuthenticationValidator(boolean initialCheck) {
		this.initialCheck = initialCheck;
	}

	@Override
	public ViolationSet proceedValidation(Properties properties) {

		final BasicPropertiesValidator easyValidator = new BasicPropertiesValidator(
				"Authentication", true,
				ViolationType.AUTHENTICATION_MISSING, false);
		ViolationSet violations = easyValidator.validate(properties);

		// there is no any authentication type is defined
		if (violations.hasErrors()) {
			return violations;
		}
		
		String value = properties.getProperty("Authentication") == null
				? null
				: properties.getProperty("Authentication").trim();
		// Stored before the range checks, so the field also holds a rejected value.
		authenticationType = value;
		if (this.initialCheck) {
			if (!HttpConstants.allowedTypesOfAuthenticationFromIDE.contains(value)) {
				// Violation that type is not supported from IDE
				violations.add(new Violation(
						ViolationType.AUTHENTICATION_NOT_VALID, 
						Messages.getMessage("NotSupportedAuthenticationTypeFromInitialCheck"), 
						Severity.ERROR));
				return violations;
			}
		} else {
			// Matching is exact after the trim. " OAuth2SAMLBearerAssertion " passes through
			// exceptionalCases, while "oauth2samlbearerassertion" fails unless the overridable set
			// holds it.
			if (!getAllowedTypesOfAuthentication().contains(value) && !exceptionalCases.contains(value)) {
				violations.add(new Violation(
						ViolationType.AUTHENTICATION_NOT_VALID, 
						Messages.getMessage("ValueIsNotInAllowedRange", 
								value, 
								"Authentication", 
								ValidValuesFormatter.format(getAllowedTypesOfAuthentication())),
						Severity.ERROR));
				return violations;
			}
			
			// Here it would mean valid that passed types are correct,
			// but if some another properties with violations errors/warnings are exist
			// we should better not to run another validation

			boolean correctClientCertificateAuthenticationType;
			
			// The flag covers the whole set. A warning left by the presence check, or the
			// URL_MISSING warning, therefore also returns here and skips PrincipalPropagation.
			violations.addSet(validateClientCertificateAuthenticationType(properties, value));
			correctClientCertificateAuthenticationType = 
					!(violations.hasErrors() || violations.hasWarnings()) ? true : false;
			
			if (!correctClientCertificateAuthenticationType) {
				return violations;
			}
		}
		// Reached in both modes; in the initial check it runs right after the IDE list accepts the
		// value.
		violations.addSet(validatePrincipalPropagation(properties, value));			
		return violations;
	}
	
	/**
	 * The authentication types accepted outside the initial check; flavors override it.
	 */
	protected Set<String> getAllowedTypesOfAuthentication() {
		return HttpConstants.allowedTypesOfAuthentication;
	}

	private ViolationSet validateClientCertificateAuthenticationType(Properties properties, String value) {
		ViolationSet violations = new ViolationSet();
		
		// Any other type returns the empty set. ProxyType may be absent, or equal to Internet once
		// trimmed.
		if (value.equals("ClientCertificateAuthentication")) {
			// For Client Certificate Authentication 
			// 1. check ProxyType should be 'Internet'
			// 2. check URL should contain 'https'
			
			String proxyType = properties.getProperty("ProxyType");
			if (proxyType != null 
					&& !proxyType.trim().equals("Internet")) {
				violations.add(new Violation(
						ViolationType.CLIENT_CERTIFICATE_AUTHENTICATION_INAPPROPRIATE,
						Messages.getMessage("AuthenticationNotValidInCombinationWith",
								value,
								"ProxyType",
								"Internet"),
						Severity.ERROR));
				return violations;
			} else {
				// Without a URL the https rule cannot be checked, so only a warning is raised.
				if (!properties.containsKey("URL")) {
					violations.add(new Violation(
							ViolationType.URL_MISSING,
							Messages.getMessage("UrlMissingNeededToCheckClientCertificateAuthentication", value),
							Severity.WARNING));
					return violations;
				} else {
					String url = properties.getProperty("URL").trim();
					if (!url.toLowerCase().startsWith("https")) {
						violations.add(new Violation(
								ViolationType.CLIENT_CERTIFICATE_AUTHENTICATION_INAPPROPRIATE, 
								Messages.getMessage("UrlWithoutHttpsNeededToCheckClientCertificateAuthentication"),
								Severity.ERROR));
						return violations;
					}
				}
			}
		}
		
		return violations;
	}
	
	private ViolationSet validatePrincipalPropagation(Properties properties, String value) {
		ViolationSet violations = new ViolationSet();
		
		// The two conditions are checked in order, and at most one error is reported.
		// ProxyType=OnPremise with CloudConnectorVersion=" 2 " passes after trimming, while "2.0"
		// or an absent version fails the second check.
		if (value.equals("PrincipalPropagation")) {
		    /*
		     * "PrincipalPropagation" authentication type can be used only if:
		     * 1. "ProxyType" is "OnPremise" 
		     * 2. "CloudConnectorVersion" is "2"
		     */
		    boolean isOnPremise = properties.containsKey("ProxyType") 
		                && properties.getProperty("ProxyType").trim().equals("OnPremise");
		    if (!isOnPremise) {
		        violations.add(new Violation(
		                ViolationType.PRINCIPAL_PROPAGATION_INAPPROPRIATE,
		                Messages.getMessage("AuthenticationNotValidInCombinationWith",
		                        value,
		                        "ProxyType",
		                        "OnPremise"),
		                Severity.ERROR));
		        return violations;
		    }
			boolean isCloudConnectorVersion2 = properties.containsKey("CloudConnectorVersion") 
			        && properties.getProperty("CloudConnectorVersion").trim().equals("2");
			if (!isCloudConnectorVersion2) {
				violations.add(new Violation(
						ViolationType.PRINCIPAL_PROPAGATION_INAPPROPRIATE,
						Messages.getMessage("AuthenticationNotValidInCombinationWith",
								value,
								"CloudConnectorVersion",
								"2"),
						Severity.ERROR));
				return violations;
			}
		}
		return violations;
	}
}
