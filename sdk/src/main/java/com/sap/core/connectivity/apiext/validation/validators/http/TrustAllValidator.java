/*
 * Validates the TrustAll property against the scheme of URL. With an https URL and a TrustAll key,
 * TrustAll must pass a boolean check and, when true, must not appear with ProxyType OnPremise.
 * With a non-https URL, any TrustAll key is an error. A missing URL gives URL_MISSING, with a
 * severity chosen from the initial-check flag and whether TrustAll is set.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.utils.CommonUtils;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.BooleanValidator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class TrustAllValidator extends Validator {

	/**
	 * Used only to pick the severity for a missing URL, together with whether TrustAll has a
	 * non-empty value.
	 */
	private boolean initialCheck;

	public TrustAllValidator(boolean initialCheck) {
		this.initialCheck = initialCheck;
	}

	@Override
	protected ViolationSet proceedValidation(Properties propertiesToValidate) {

		ViolationSet violations = new ViolationSet();

		boolean hasSpecifiedURL = CommonUtils.isSetNonEmptyProperty(propertiesToValidate, "URL");
		if (hasSpecifiedURL && propertiesToValidate.getProperty("URL").trim().startsWith("https://")) {
			if (propertiesToValidate.containsKey("TrustAll"))
				violations.addSet(validateTrustAllWithHttpsURL(propertiesToValidate));
		} else if (hasSpecifiedURL && !propertiesToValidate.getProperty("URL").trim().startsWith("https://")) {
			// Only the key's presence matters here, so a TrustAll of false next to an http URL is
			// still reported as an error.
			if (propertiesToValidate.containsKey("TrustAll")) {

				violations.add(new Violation(ViolationType.VALUE_OF_BOOLEAN_PROPERTY_NOT_VALID, Messages
						.getMessage("IncompatibleTrustAllPropertyWithHttpProtocolErrorMSG"), Severity.ERROR));
			}
		} else if (!hasSpecifiedURL)
			violations
					.add(new Violation(ViolationType.URL_MISSING, Messages.getMessage("MandatoryPropertyMissingNeededToCheckAnotherProperty",
							"URL", "TrustAll = true"), CommonUtils
							.getSeverityAccordingToClient((initialCheck && CommonUtils.isSetNonEmptyProperty(propertiesToValidate, "TrustAll")))));

		return violations;
	}

	private ViolationSet validateTrustAllWithHttpsURL(Properties properties) {

		Validator boolValidator = new BooleanValidator("TrustAll", false);
		ViolationSet violations = boolValidator.validate(properties);
		// An invalid boolean returns at once, so the proxy combination is checked only on a value
		// that passed; warnings alone from the boolean check are not returned, because both later
		// returns build new sets.
		if (violations.hasErrors())
			return violations;
		else {
			String value = properties.getProperty("TrustAll").trim();
			// "true" is matched ignoring case after trimming, and ProxyType must equal "OnPremise"
			// after trimming.
			if (value.toLowerCase().equals("true") && properties.containsKey("ProxyType")
					&& properties.getProperty("ProxyType").trim().equals("OnPremise"))
				return ViolationSet.createViolationSet(new Violation(ViolationType.INCOMPATIBLE_PROXY_TYPE_AND_TRUST_ALL, Messages
						.getMessage("IncompatiblePropertiesErrorMSG"), Severity.ERROR));
		}

		// Reached when TrustAll is not true, or when ProxyType is absent or is something other
		// than OnPremise after trimming.
		return ViolationSet.emptyViolationSet();
	}
}
