/*
 * Validates a store location property for a store kind chosen by the subclass through
 * createStoreUtil. The StoreUtilAbstract built on each call supplies any redundancy violations and
 * says whether the location is needed. If it is needed but absent, a missing violation is added
 * and the method stops. If it is needed and present, or if the util asks for a path check anyway,
 * a FilePathValidator with the allowed extensions runs and its errors and warnings are merged in.
 */
package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;
import java.util.Set;

abstract class StoreLocationValidator extends Validator {

	/**
	 * Passed unchanged to createStoreUtil, which uses it to choose the util.
	 */
	protected final String type;
	protected final String storeLocation;
	protected final ViolationType storeLocationRedundant;
	protected final ViolationType storeLocationMissing;
	protected final Severity severityStoreLocationMissing;
	protected final Set<String> allowedStoreExtensions;

	// Constructor
	public StoreLocationValidator(final String type, final String storeLocation,
			final ViolationType storeLocationRedundant,
			final ViolationType storeLocationMissing,
			final Severity severityStoreLocationMissing,
			final Set<String> allowedStoreExtensions) {

		this.type = type;
		this.storeLocation = storeLocation;
		this.storeLocationRedundant = storeLocationRedundant;
		this.storeLocationMissing = storeLocationMissing;
		this.severityStoreLocationMissing = severityStoreLocationMissing;
		this.allowedStoreExtensions = allowedStoreExtensions;
	}

	// End constructor

	@Override
	public ViolationSet proceedValidation(final Properties properties) {

		// Read before the util is built; only the key's presence matters here.
		final boolean storeLocationExists = properties.containsKey(storeLocation);
		
		// A new util is built on every call, so neededness and redundancy come from the current
		// properties.
		final StoreUtilAbstract util = createStoreUtil(type, properties, storeLocation, storeLocationRedundant);
		// This set, obtained from the util, is the one extended and returned.
		ViolationSet violations = util.getViolationsOccurred();
		boolean isKeyStoreLocationNeeded = util.isPropertyNeeded();

		if (isKeyStoreLocationNeeded) {
			if (!storeLocationExists) {
				violations.add(new Violation(storeLocationMissing,
						Messages.getMessage(properties, "PropertyMissing", storeLocation), //$NON-NLS-1$
						severityStoreLocationMissing));

				// Returns early: with no location there is no path to validate.
				return violations;
			}

			violations = proceedFilePathValidation(properties, violations);
		} else {
			// For an RFC key store, for instance, the util returns true, so the path is checked
			// even when the location is not needed.
			boolean isKeyStoreLocationFilePathValidationNeeded = util.isFilePathValidationNeeded();

			if (isKeyStoreLocationFilePathValidationNeeded) {
				violations = proceedFilePathValidation(properties, violations);
			}
		}

		return violations;
	}
	
	protected abstract StoreUtilAbstract createStoreUtil(final String type, final Properties properties, final String storeLocationKey, final ViolationType storeLocationRedundantType);
	
	private ViolationSet proceedFilePathValidation(final Properties properties, ViolationSet violations) {
		final Validator pathValidator = new FilePathValidator(storeLocation, allowedStoreExtensions);
		final ViolationSet set = pathValidator.validate(properties);

		// A set with neither errors nor warnings is not merged.
		if (set.hasErrors() || set.hasWarnings()) {
			violations.addSet(set);
		}

		return violations;

	}
}
