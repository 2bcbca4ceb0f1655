/*
 * Validates TrustStorePassword. TrustStoreUtil decides whether the property is needed and provides
 * the starting violations. The only check added here is a missing-password violation whose
 * severity follows initialCheck.
 */
package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.utils.CommonUtils;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Validator for TrustStorePassword Property
 */

public class TrustStorePasswordValidator extends Validator {

	private boolean initialCheck;
	/**
	 * Defaults to true, and setCanBeEmpty(false) makes an absent password a violation even when
	 * TrustStoreUtil says it is not needed.
	 */
	private boolean canBeEmpty = true;

	public TrustStorePasswordValidator() {
		this(false); // default behavior set to false
	}

	public TrustStorePasswordValidator(boolean initialCheck) {
		this.initialCheck = initialCheck;
	}

	@Override
	public ViolationSet proceedValidation(Properties propertiesToValidate) {

		boolean trustStorePasswordExists = propertiesToValidate.containsKey("TrustStorePassword");
		TrustStoreUtil util = new TrustStoreUtil(propertiesToValidate, "TrustStorePassword",
				ViolationType.TRUST_STORE_PASSWORD_REDUNDANT);
		boolean isTrustStorePasswordNeeded = util.isPropertyNeeded();
		ViolationSet violations = util.getViolationsOccurred();

		// Example: with initialCheck false and the property needed but absent,
		// TRUST_STORE_PASSWORD_MISSING is added. With initialCheck true and canBeEmpty true,
		// nothing is added here.
		if ((!initialCheck && isTrustStorePasswordNeeded || !canBeEmpty) && !trustStorePasswordExists) {

			violations.add(new Violation(ViolationType.TRUST_STORE_PASSWORD_MISSING,
					Messages.getMessage("PropertyMissing", "TrustStorePassword"), CommonUtils.getSeverityAccordingToClient(initialCheck)));
			return violations;
		}

		// Returns the same set as the fall-through below, so a present password adds nothing
		// beyond TrustStoreUtil's entries.
		if (isTrustStorePasswordNeeded && trustStorePasswordExists) {
			// the password value itself is not checked
			return violations;
		}

		return violations;
	}

	public void setCanBeEmpty(boolean canBeEmpty) {
		this.canBeEmpty = canBeEmpty;

	}

}
