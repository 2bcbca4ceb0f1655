/*
 * Extends the base authentication check for Neo HTTP destinations with an extra rule for
 * AppToAppSSO and takes its allowed types from HttpConstants. proceedValidation runs the base
 * validation first and applies the AppToAppSSO rule only when that produced no error or warning.
 */
package com.sap.core.connectivity.apiext.validation.neo.validators.http;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.http.AuthenticationValidator;
import com.sap.core.connectivity.apiext.validation.validators.http.consts.HttpConstants;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;
import java.util.Set;

/**
 * Validation for property Authentication of destinations with type http used
 * in SAP CP Neo.
 *
 */
public class NeoAuthenticationValidator extends AuthenticationValidator {

	public NeoAuthenticationValidator(boolean allowEmpty) {
		super(allowEmpty);
	}
	
	protected Set<String> getAllowedTypesOfAuthentication() {
		return HttpConstants.allowedTypesOfAuthentication;
	}
	
	@Override
	public ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = super.proceedValidation(properties);
		if (!violations.hasErrors() && !violations.hasWarnings()) {
			// With a clean base result, the returned set is whatever the AppToAppSSO check
			// produces, not a merge with the base set.
			return validateAppToAppAuthenticationType(properties);
		}
		return violations;
	}

	private ViolationSet validateAppToAppAuthenticationType(Properties properties){
		if (!"AppToAppSSO".equals(authenticationType)) {
			return ViolationSet.emptyViolationSet();
		}
		
		// ProxyType is trimmed but compared case-sensitively: " OnPremise " counts as on-premise,
		// while "onpremise" or a missing key does not.
		boolean isOnPremise = properties.containsKey("ProxyType")
				&& properties.getProperty("ProxyType").trim().equals("OnPremise");
		
		if (isOnPremise) {
			// The warning names Internet as the ProxyType to use with AppToAppSSO.
			return ViolationSet.createViolationSet(new Violation(ViolationType.APP_TO_APP_INAPPROPRIATE,
					Messages.getMessage(properties, "AuthenticationNotValidInCombinationWith", authenticationType, "ProxyType", "Internet"), Severity.WARNING));
		}
		
		return ViolationSet.emptyViolationSet();
	}
}
