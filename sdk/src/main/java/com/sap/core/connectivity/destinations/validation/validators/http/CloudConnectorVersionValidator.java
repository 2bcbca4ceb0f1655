/*
 * Checks that CloudConnectorVersion, when set, is one of
 * HttpConstants.allowedCloudConnectorVersions; an absent property yields no violation.
 */
package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.utils.ValidValuesFormatter;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.validators.http.consts.HttpConstants;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Checks whether the given value of the CloudConnectorVersion property is allowed
 */
public class CloudConnectorVersionValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties properties) {

		ViolationSet violations = new ViolationSet();

		// The property is optional, so only a present key is checked, whatever Authentication or
		// ProxyType hold.
		if (properties.containsKey("CloudConnectorVersion")) {

			// Trimming first means a value such as " 2 " is compared as "2". An empty value trims
			// to the empty string and fails unless the allowed set contains it.
			final String value = properties.getProperty(
					"CloudConnectorVersion").trim();

			// A mismatch gives a single error whose message includes the value and the formatted
			// allowed set.
			if (!HttpConstants.allowedCloudConnectorVersions.contains(value)) {
				violations
						.add(new Violation(
								ViolationType.CLOUD_CONNECTOR_VERSION_NOT_VALID,
								Messages.getMessage(
										"ValueIsNotInAllowedRange",
										value,
										"CloudConnectorVersion",
										ValidValuesFormatter.format(HttpConstants.allowedCloudConnectorVersions)),
								Severity.ERROR));
				return violations;
			}
		}
		return violations;
	}

}
