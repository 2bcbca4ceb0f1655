/*
 * Decides whether TrustStoreLocation is needed and, if so, checks it. TrustStoreUtil runs the
 * prerequisite checks in its constructor and marks the property as needed only for an https URL, a
 * ProxyType that is absent or Internet, and a TrustAll that is not true. Its warnings become the
 * start of the result. A needed but absent location adds a missing warning, and a needed and
 * present one is passed to FilePathValidator with the allowed trust store extensions.
 */
package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.validators.common.FilePathValidator;
import com.sap.core.connectivity.destinations.validation.validators.http.consts.HttpConstants;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class TrustStoreLocationValidator extends Validator
{

	@Override
	public ViolationSet proceedValidation(Properties properties)
	{
		final boolean trustStoreLocationExists = properties.containsKey("TrustStoreLocation");
		TrustStoreUtil util = new TrustStoreUtil(properties, "TrustStoreLocation", ViolationType.TRUST_STORE_LOCATION_REDUNDANT);

		final boolean isTrustStoreLocationNeeded = util.isPropertyNeeded();
		ViolationSet violations = util.getViolationsOccurred();

		if (isTrustStoreLocationNeeded && !trustStoreLocationExists)
		{
			violations.add(new Violation(ViolationType.TRUST_STORE_LOCATION_MISSING, Messages.getMessage("PropertyMissing", "TrustStoreLocation"), Severity.WARNING));
			return violations;
		}
		if (isTrustStoreLocationNeeded && trustStoreLocationExists)
		{
			ViolationSet set = proceedFilePathValidation(properties);
			if (set.hasErrors() || set.hasWarnings())
			{
				violations.addSet(set);
				return violations;
			}
		}
		return violations;
	}

	public ViolationSet proceedFilePathValidation(Properties properties)
	{
		Validator pathValidator = new FilePathValidator("TrustStoreLocation", HttpConstants.allowedTrustStoreExtensions);
		return pathValidator.validate(properties);
	}
}
