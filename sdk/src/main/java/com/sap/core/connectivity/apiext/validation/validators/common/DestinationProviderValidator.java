/*
 * Checks the optional DestinationProvider property against
 * CommonConstants.allowedDestinationProviders and reports at most one
 * DESTINATION_PROVIDER_NOT_VALID error.
 */
package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.utils.ValidValuesFormatter;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.consts.CommonConstants;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Evaluate each <DestinationProvider> element which exists to see it if is
 * valid. Valid <DestinationProvider> element is the one whose value is in valid
 * Destination Provider values collection
 * (CommonConstants.allowedDestinationProviders)
 */

public class DestinationProviderValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(Properties destinationProperties) {

		// An absent key is valid, since the provider property is optional.
		if (!destinationProperties.containsKey("DestinationProvider"))
			return ViolationSet.emptyViolationSet();

		// The value is trimmed before lookup, so surrounding spaces never cause a violation. No
		// case folding is done here.
		String value = destinationProperties
				.getProperty("DestinationProvider").trim();
		if (!CommonConstants.allowedDestinationProviders.contains(value)) {
			// The message arguments are the trimmed value, the property name and the formatted
			// list of allowed providers, in that order, for the ValueIsNotInAllowedRange template.
			Violation violation = new Violation(
					ViolationType.DESTINATION_PROVIDER_NOT_VALID,
					Messages.getMessage(
							"ValueIsNotInAllowedRange",
							value,
							"DestinationProvider",
							ValidValuesFormatter
									.format(CommonConstants.allowedDestinationProviders)),
					Severity.ERROR);
			return ViolationSet.createViolationSet(violation);
		}
		// Reached only when the key is absent or its value is allowed.
		return ViolationSet.emptyViolationSet();

	}
}
