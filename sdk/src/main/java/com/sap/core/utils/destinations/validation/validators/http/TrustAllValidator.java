package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.utils.CommonUtils;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.validators.common.BooleanValidator;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * The property {@code TrustAll} can be present only if the
 * {@code URL} property is present and uses https. {@code TrustAll}
 * must have a boolean value. TrustAll property is not valid with
 * 'OnPremise' proxy type.
 */
public class TrustAllValidator extends Validator {

	/**
	 * Only affects the severity of the missing-URL violation.
	 */
	private boolean initialCheck;

	public TrustAllValidator(boolean initialCheck) {
		this.initialCheck = initialCheck;
	}


	@Override
	protected ViolationSet proceedValidation(Properties propertiesToValidate) {
		ViolationSet violations = new ViolationSet();

		boolean hasSpecifiedURL = CommonUtils.isSetNonEmptyProperty(propertiesToValidate, "URL");
		// if the property URL exists and starts with https:// then proceed otherwise add a violation

		if (hasSpecifiedURL && propertiesToValidate.getProperty("URL").trim().startsWith("https://")) {

			if (propertiesToValidate.containsKey("TrustAll")) {
				violations.addSet(validateTrustAllWithHttpsURL(propertiesToValidate));
			}
		} else if (hasSpecifiedURL && !propertiesToValidate.getProperty("URL").trim().startsWith("https://")
				&& propertiesToValidate.containsKey("TrustAll")) {
			// TrustAll with a non-https URL is always an ERROR, whatever its value. It is filed
			// under the boolean-value violation type.
			violations.add(new Violation(ViolationType.VALUE_OF_BOOLEAN_PROPERTY_NOT_VALID, Messages
					.getMessage("IncompatibleTrustAllPropertyWithHttpProtocolErrorMSG"), Severity.ERROR));
		} else if (!hasSpecifiedURL) {
			// A missing URL is reported even when TrustAll is absent. The severity depends on
			// initialCheck together with a non-empty TrustAll.
			boolean expression = initialCheck && CommonUtils.isSetNonEmptyProperty(propertiesToValidate, "TrustAll");
			violations.add(new Violation(ViolationType.URL_MISSING, Messages.getMessage(
					"MandatoryPropertyMissingNeededToCheckAnotherProperty", "URL", "TrustAll = true"), CommonUtils
					.getSeverityAccordingToClient(expression)));

		}

		return violations;
	}

	/**
	 * Checks TrustAll as a boolean. Only when that finds no errors does it check a true value
	 * against an OnPremise proxy.
	 */
	private ViolationSet validateTrustAllWithHttpsURL(Properties propertiesToValidate) {
		ViolationSet violations = new ViolationSet();

		Validator boolValidator = new BooleanValidator("TrustAll", false);
		violations.addSet(boolValidator.validate(propertiesToValidate));

		// Only a value that passed the boolean check reaches the ProxyType comparison.
		if (!violations.hasErrors()) {
			/*
			 * If the above validate method did not find any violations (Errors)
			 * then we either have valid boolean value (False) or valid boolean
			 * value (True) or incompatible property {TrustAll and ProxyType
			 * 'OnPremise' cannot be active at the same time}
			 */
			String value = propertiesToValidate.getProperty("TrustAll").trim();
			// "true" is matched ignoring case. A false value never conflicts with ProxyType.
			if (value.toLowerCase().equals("true")) {
				// ProxyType is compared trimmed and case-sensitively here. " OnPremise" also
				// triggers the conflict.
				if (propertiesToValidate.containsKey("ProxyType")
						&& propertiesToValidate.getProperty("ProxyType").trim().equals("OnPremise")) {

					violations.add(new Violation(ViolationType.INCOMPATIBLE_PROXY_TYPE_AND_TRUST_ALL, Messages
							.getMessage("IncompatiblePropertiesErrorMSG"), Severity.ERROR));

				}
			}
		}
		return violations;
	}
}
