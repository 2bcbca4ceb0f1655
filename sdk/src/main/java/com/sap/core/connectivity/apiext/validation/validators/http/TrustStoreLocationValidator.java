/*
 * Checks TrustStoreLocation for presence and, when present, for a valid file path with an allowed
 * trust store extension. TrustStoreUtil decides whether the property is needed and supplies the
 * starting violation set, built with TRUST_STORE_LOCATION_REDUNDANT. This class then adds a
 * missing-property violation or the path check results to that same set and returns it.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.utils.CommonUtils;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.FilePathValidator;
import com.sap.core.connectivity.apiext.validation.validators.consts.CommonConstants;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class TrustStoreLocationValidator extends Validator {

	private boolean initialCheck;

	/**
	 * Defaults to a check that is not the initial one.
	 */
	public TrustStoreLocationValidator() {

		this(false);

	}

	public TrustStoreLocationValidator(boolean initialCheck) {
		this.initialCheck = initialCheck;
	}

	@Override
	public ViolationSet proceedValidation(Properties propertiesToValidate) {

		boolean trustStoreLocationExists = propertiesToValidate.containsKey("TrustStoreLocation");
		boolean isTrustStoreLocationNeeded;

		TrustStoreUtil util = new TrustStoreUtil(propertiesToValidate, "TrustStoreLocation", ViolationType.TRUST_STORE_LOCATION_REDUNDANT);
		isTrustStoreLocationNeeded = util.isPropertyNeeded();
		ViolationSet violations = util.getViolationsOccurred();

		// The severity of the missing violation depends on the initial-check flag.
		if (isTrustStoreLocationNeeded && !trustStoreLocationExists) {
			violations.add(new Violation(ViolationType.TRUST_STORE_LOCATION_MISSING, Messages.getMessage("PropertyMissing", "TrustStoreLocation"),
					CommonUtils.getSeverityAccordingToClient(initialCheck)));
		}

		// The path is checked only when the location is both needed and present, so a location
		// that is not needed is never path-checked.
		if (isTrustStoreLocationNeeded && trustStoreLocationExists) {
			ViolationSet set = proceedFilePathValidation(propertiesToValidate);
			// Only a path result with errors or warnings is merged into the util's violations.
			if (set.hasErrors() || set.hasWarnings())
				violations.addSet(set);
		}

		return violations;

	}

	/**
	 * Runs just the file path and extension check, without asking whether the location is needed.
	 */
	public ViolationSet proceedFilePathValidation(Properties propertiesToValidate) {
		Validator pathValidator = new FilePathValidator("TrustStoreLocation", CommonConstants.allowedTrustStoreExtensions);
		return pathValidator.validate(propertiesToValidate);
	}

}
