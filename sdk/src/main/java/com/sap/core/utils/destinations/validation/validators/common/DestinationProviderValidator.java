/*
 * Checks the DestinationProvider property against allowedDestinationProviders. A missing property
 * passes, and a trimmed value outside the set yields one DESTINATION_PROVIDER_NOT_VALID error that
 * lists the allowed values.
 */
package com.sap.core.utils.destinations.validation.validators.common;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.utils.CommonConstants;
import com.sap.core.utils.destinations.validation.utils.ValidValuesFormatter;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class DestinationProviderValidator extends Validator {

	public DestinationProviderValidator() {
	}

	@Override
	public ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();
		
		// Absence is accepted, so this validator on its own never requires the property.
		if(!properties.containsKey(CommonConstants.DESTINATION_PROVIDER))
			return violations;
		
		String value = properties.getProperty(CommonConstants.DESTINATION_PROVIDER).trim();
		
		// The set lookup is case sensitive: with only "Application" in the set, a value of
		// "application" is reported.
		if(!CommonConstants.allowedDestinationProviders.contains(value)){
			// The message arguments are the value, then the property name, then the formatted
			// allowed set.
			violations.add(new Violation(ViolationType.DESTINATION_PROVIDER_NOT_VALID, Messages.getMessage("ValueIsNotInAllowedRange", value, CommonConstants.DESTINATION_PROVIDER, ValidValuesFormatter.format(CommonConstants.allowedDestinationProviders)), Severity.ERROR));
		}
		
		return violations;
	}

}
