/*
 * Reports TRUST_STORE_PASSWORD_MISSING when TrustStoreUtil says TrustStorePassword is needed but
 * the key is absent. The violation is added to the set the util already collected, which it built
 * with TRUST_STORE_PASSWORD_REDUNDANT. The password value itself is never inspected.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.utils.CommonUtils;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class TrustStorePasswordValidator extends Validator {

	private boolean initialCheck;

	public TrustStorePasswordValidator() {
		this(false);
	}

	public TrustStorePasswordValidator(boolean initialCheck) {
		this.initialCheck = initialCheck;
	}

	@Override
	public ViolationSet proceedValidation(Properties propertiesToValidate) {
		// Only the key's presence counts, so an empty value still counts as present and raises no
		// missing violation.
		boolean trustStorePasswordExists = propertiesToValidate.containsKey("TrustStorePassword");
		boolean isTrustStorePasswordNeeded;

		TrustStoreUtil util = new TrustStoreUtil(propertiesToValidate, "TrustStorePassword", ViolationType.TRUST_STORE_PASSWORD_REDUNDANT);
		isTrustStorePasswordNeeded = util.isPropertyNeeded();
		ViolationSet violations = util.getViolationsOccurred();

		// The severity of the missing violation follows the initial-check flag, which the
		// no-argument constructor sets to false.
		if (isTrustStorePasswordNeeded && !trustStorePasswordExists)
			violations.add(new Violation(ViolationType.TRUST_STORE_PASSWORD_MISSING, Messages.getMessage("PropertyMissing", "TrustStorePassword"),
					CommonUtils.getSeverityAccordingToClient(initialCheck)));

		return violations;
	}
}
