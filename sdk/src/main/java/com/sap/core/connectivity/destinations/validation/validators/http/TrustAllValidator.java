/*
 * Checks that the TrustAll property fits the destination's URL and ProxyType. For an https URL, an
 * existing TrustAll goes through a boolean check and then the value rules in
 * validateTrustAllWithHttpsURL. A non-https URL that has TrustAll, or a missing URL, gets a
 * violation directly. The initialCheck flag, fixed at construction, decides whether a missing or
 * false TrustAll counts as an error. Each call returns a new violation set.
 */
package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.validators.common.BooleanValidator;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

// The parameter tells whether this is the initial check or not
public class TrustAllValidator extends Validator
{

	/**
	 * When true, an https URL without TrustAll, or with TrustAll false, is an error.
	 */
	private boolean initialCheck = false;

	public TrustAllValidator(boolean initialCheck)
	{
		this.initialCheck = initialCheck;
	}

	@Override
	protected ViolationSet proceedValidation(Properties properties)
	{
		ViolationSet violations = new ViolationSet();
		boolean hasSpecifiedURL = properties.containsKey("URL");
		if (hasSpecifiedURL && properties.getProperty("URL").trim().startsWith("https://"))
		{
			if (properties.containsKey("TrustAll"))
			{
				violations.addSet(validateTrustAllWithHttpsURL(properties));
			}
			else if (initialCheck && (!properties.containsKey("ProxyType") || (properties.containsKey("ProxyType") && !properties.getProperty("ProxyType").trim().equals("OnPremise"))))
			{
				// Raised only on the initial check, and only when ProxyType is absent or, once
				// trimmed, is not exactly "OnPremise". An OnPremise https destination may leave
				// out TrustAll.
				violations.add(new Violation(ViolationType.TRUST_ALL_MISSING, Messages.getMessage("MissingRequiredPropertyTrustAllErrorMSG", "TrustAll", "true", "URL", "https"), Severity.ERROR));
			}
		}
		else if (hasSpecifiedURL && !properties.getProperty("URL").trim().startsWith("https://") && properties.containsKey("TrustAll"))
		{
			violations.add(new Violation(ViolationType.VALUE_OF_BOOLEAN_PROPERTY_NOT_VALID, Messages.getMessage("IncompatibleTrustAllPropertyWithHttpProtocolErrorMSG"), Severity.ERROR));
		}
		else if (!hasSpecifiedURL)
		{
			// A missing URL is only a warning.
			violations.add(new Violation(ViolationType.URL_MISSING, Messages.getMessage("MandatoryPropertyMissingNeededToCheckAnotherProperty", "URL", "TrustAll = true"), Severity.WARNING));
		}
		return violations;
	}

	private ViolationSet validateTrustAllWithHttpsURL(Properties properties)
	{
		ViolationSet violations = new ViolationSet();
		Validator boolValidator = new BooleanValidator("TrustAll", false);
		violations.addSet(boolValidator.validate(properties));
		// The value is read only if the boolean check found no errors.
		if (!violations.hasErrors())
		{
			String value = properties.getProperty("TrustAll").trim();
			// Case-insensitive after trimming, so " TRUE " counts as true.
			if (value.toLowerCase().equals("true"))
			{
				// A true value conflicts only with ProxyType "OnPremise". With any other
				// ProxyType, or none, true passes.
				if (properties.containsKey("ProxyType") && properties.getProperty("ProxyType").trim().equals("OnPremise"))
				{
					violations.add(new Violation(ViolationType.INCOMPATIBLE_PROXY_TYPE_AND_TRUST_ALL, Messages.getMessage("IncompatiblePropertiesErrorMSG"), Severity.ERROR));
				}
			}
			else
			{
				// If it's value is "false"
				if (initialCheck)
				{
					// Outside the initial check, a false value passes without a violation.
					violations.add(new Violation(ViolationType.TRUST_ALL_MISSING, Messages.getMessage("MissingTrustAllTrueValueErrorMSG"), Severity.ERROR));
				}
			}
		}
		return violations;
	}
}
