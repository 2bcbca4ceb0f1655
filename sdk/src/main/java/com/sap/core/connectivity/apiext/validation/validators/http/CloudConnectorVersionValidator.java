/*
 * Yields either no violation or exactly one CLOUD_CONNECTOR_VERSION_NOT_VALID error, whose message
 * names the rejected value, the property and the formatted list of allowed versions.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.utils.ValidValuesFormatter;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.http.consts.HttpConstants;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Checks whether the given value of the CloudConnectorVersion property is allowed. The property is
 * optional; a present value is trimmed before the check.
 */
public class CloudConnectorVersionValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		// Presence is decided by containsKey, which ignores the defaults of a Properties object,
		// so a value supplied only by a defaults table is treated as absent and passes.
		if (properties.containsKey(HttpConstants.CLOUD_CONNECTOR_VERSION)) {
			final String value = properties.getProperty(HttpConstants.CLOUD_CONNECTOR_VERSION).trim();
			// The lookup is exact and case-sensitive on the trimmed value, so a value that differs
			// in case or has inner spaces is rejected.
			if (!HttpConstants.allowedCloudConnectorVersions.contains(value)) {
				return ViolationSet.createViolationSet(new Violation(ViolationType.CLOUD_CONNECTOR_VERSION_NOT_VALID,
						Messages.getMessage(properties, "ValueIsNotInAllowedRange", value, HttpConstants.CLOUD_CONNECTOR_VERSION,
								ValidValuesFormatter.format(HttpConstants.allowedCloudConnectorVersions)),
						Severity.ERROR));
			}
		}
		// Also reached when the key is absent.
		return ViolationSet.emptyViolationSet();
	}
}
