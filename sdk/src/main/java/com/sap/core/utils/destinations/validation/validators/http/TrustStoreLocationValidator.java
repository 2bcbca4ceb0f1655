/*
 * Validates TrustStoreLocation in three steps. TrustStoreUtil decides whether the property is
 * needed and supplies its own violations. A missing location is then reported, and a needed,
 * present location is passed to FilePathValidator with the allowed trust store extensions.
 * initialCheck and canBeEmpty change when absence counts, and initialCheck also picks the
 * severity.
 */
package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.utils.CommonUtils;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.validators.common.FilePathValidator;
import com.sap.core.utils.destinations.validation.validators.http.consts.HttpConstants;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Validator for TrustStoreLocation Property
 */
public class TrustStoreLocationValidator extends Validator {

	private boolean initialCheck;
	/**
	 * Until setCanBeEmpty(false) is called, absence is reported only when the property is needed
	 * and initialCheck is false.
	 */
	private boolean canBeEmpty = true;

	public TrustStoreLocationValidator() {
		this(false); // default behavior set to false
	}

	public TrustStoreLocationValidator(boolean initialCheck) {
		this.initialCheck = initialCheck;
	}

	@Override
	public ViolationSet proceedValidation(Properties propertiesToValidate) {

		boolean trustStoreLocationExists = propertiesToValidate.containsKey("TrustStoreLocation");
		TrustStoreUtil util = new TrustStoreUtil(propertiesToValidate, "TrustStoreLocation",
				ViolationType.TRUST_STORE_LOCATION_REDUNDANT);
		boolean isTrustStoreLocationNeeded = util.isPropertyNeeded();
		ViolationSet violations = util.getViolationsOccurred();

		// Because && binds before ||, this reads ((!initialCheck && needed) || !canBeEmpty) &&
		// absent. With canBeEmpty false, a missing location is reported even when it is not
		// needed.
		if ((!initialCheck && isTrustStoreLocationNeeded || !canBeEmpty) && !trustStoreLocationExists) {

			violations.add(new Violation(ViolationType.TRUST_STORE_LOCATION_MISSING, Messages.getMessage("PropertyMissing",
					"TrustStoreLocation"), CommonUtils.getSeverityAccordingToClient(initialCheck)));
			return violations;
		}

		if (isTrustStoreLocationNeeded && trustStoreLocationExists) {

			ViolationSet set = proceedFilePathValidation(propertiesToValidate);
			// The path result is kept only when it holds errors or warnings; otherwise none of its
			// entries are added.
			if (set.hasErrors() || set.hasWarnings()) {
				violations.addSet(set);
				return violations;
			}
		}

		return violations;
	}

	public ViolationSet proceedFilePathValidation(Properties propertiesToValidate) {

		Validator pathValidator = new FilePathValidator("TrustStoreLocation", HttpConstants.allowedTrustStoreExtensions);

		return pathValidator.validate(propertiesToValidate);
	}

	public void setCanBeEmpty(boolean canBeEmpty) {
		this.canBeEmpty = canBeEmpty;

	}

}
