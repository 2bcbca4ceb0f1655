/*
 * Decides through TrustStoreUtil whether TrustStorePassword is needed, returning the util's
 * warnings, such as a missing URL or a password made redundant by a non-https URL, a non-Internet
 * ProxyType or TrustAll true.
 */
package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class TrustStorePasswordValidator extends Validator
{

	@Override
	public ViolationSet proceedValidation(Properties properties)
	{
		final boolean trustStorePasswordExists = properties.containsKey("TrustStorePassword");
		TrustStoreUtil util = new TrustStoreUtil(properties, "TrustStorePassword", ViolationType.TRUST_STORE_PASSWORD_REDUNDANT);

		final boolean isTrustStorePasswordNeeded = util.isPropertyNeeded();
		ViolationSet violations = util.getViolationsOccurred();

		if (isTrustStorePasswordNeeded && !trustStorePasswordExists)
		{
			// Only a needed and absent password adds a violation, raised as a warning rather than
			// an error.
			violations.add(new Violation(ViolationType.TRUST_STORE_PASSWORD_MISSING, Messages.getMessage("PropertyMissing", "TrustStorePassword"), Severity.WARNING));
			return violations;
		}
		// A needed and present password gets no further check of its value; this branch returns
		// the same set as the final line.
		if (isTrustStorePasswordNeeded && trustStorePasswordExists)
		{
			return violations;
		}
		return violations;
	}
}
