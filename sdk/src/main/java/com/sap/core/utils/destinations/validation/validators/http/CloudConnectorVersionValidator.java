package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.utils.ValidValuesFormatter;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.validators.http.consts.HttpConstants;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * This class is used to check if the property <code>CloudConnectorVersion</code> has a 
 * proper format and value
 * 
 *
 */
public class CloudConnectorVersionValidator extends Validator {

	/**
	 * 
	 * Validates the attributes of the <code>Properties</code> object and returns a <code>ViolationSet</code>
	 * 
	 * 
	 * 
	 */

	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		
		ViolationSet violations = new ViolationSet();

		// An absent CloudConnectorVersion is not a violation; only a declared value is checked.
		if (properties.containsKey("CloudConnectorVersion")) {
			
			// make sure that the value has no leading or trailing white spaces
			String value = properties.getProperty("CloudConnectorVersion").trim();

			// Membership is exact and case-sensitive after trimming, so surrounding spaces are
			// tolerated but any other difference from a listed value is rejected.
			if (!HttpConstants.allowedCloudConnectorVersions.contains(value)) {

				// The message lists every allowed version, formatted by ValidValuesFormatter, next
				// to the rejected value.
				violations.add(new Violation(ViolationType.CLOUD_CONNECTOR_VERSION_NOT_VALID,
						Messages.getMessage("ValueIsNotInAllowedRange", value,
								"CloudConnectorVersion", ValidValuesFormatter.format(
										HttpConstants.allowedCloudConnectorVersions)),
						Severity.ERROR));

				return violations;
			}
		}
		
		return violations;
	}

}
