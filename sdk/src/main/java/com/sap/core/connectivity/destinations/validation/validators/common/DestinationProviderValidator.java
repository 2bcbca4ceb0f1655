/*
 * Reports one ERROR violation when the DestinationProvider entry holds a value outside
 * CommonConstants.allowedDestinationProviders, which its static block fills with only
 * "Application"; if the entry is absent, the result is empty, so the property is optional for any
 * destination type.
 */
package com.sap.core.connectivity.destinations.validation.validators.common;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.utils.CommonConstants;
import com.sap.core.connectivity.apiext.validation.utils.ValidValuesFormatter;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * 
 * Validates if the entry <code>"DestinationProvider=Application"</code> is configured properly. 
 * The same entry is allowed for any destination type.
 * 
 */
public class DestinationProviderValidator extends Validator{
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();

		if (!properties.containsKey(CommonConstants.DESTINATION_PROVIDER))
			return violations;

		// The value is trimmed, so " Application " passes, but the set lookup is case-sensitive,
		// so "application" is rejected.
		String value = properties.getProperty(CommonConstants.DESTINATION_PROVIDER).trim();

		if (!CommonConstants.allowedDestinationProviders.contains(value)) {
			// The message gets the rejected value, the property key and the formatted list of
			// allowed values as its three parameters.
			violations.add(new Violation(ViolationType.DESTINATION_PROVIDER_NOT_VALID, Messages.getMessage(
							"ValueIsNotInAllowedRange", value, CommonConstants.DESTINATION_PROVIDER, 
							ValidValuesFormatter.format(CommonConstants.allowedDestinationProviders)), Severity.ERROR));
			
			return violations;
		}


		// Reached only when the value is in the allowed set, so the set is empty.
		return violations;
	}

}
