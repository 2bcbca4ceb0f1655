package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;
import java.util.Set;

/**
 * 
 * Abstract validator for checking key/trust store source
 * 
 * 
 */
public abstract class StoreSourceValidator extends Validator {

	/**
	 * Name of the key/trust store source property
	 */
	private String storeSource;
	/**
	 * Which violation to raise if the value is invalid
	 */
	private ViolationType storeSourceInvalid;
	/**
	 * Allowed types (key/trust store sources) for the specific connection type
	 */
	private Set<String> allowedTypes;

	/**
	 * 
	 * @param storeSource
	 *            name of the key/trust store source property
	 * @param storeSourceInvalid
	 *            Which violation to raise if the value is invalid
	 * @param allowedTypes
	 *            Allowed types (key/trust store sources) for the specific
	 *            connection type
	 */
	public StoreSourceValidator(final String storeSource, final ViolationType storeSourceInvalid,
			final Set<String> allowedTypes) {
		this.storeSource = storeSource;
		this.storeSourceInvalid = storeSourceInvalid;
		this.allowedTypes = allowedTypes;
	}

	@Override
	protected ViolationSet proceedValidation(final Properties properties) {
		// A missing property passes here. A present value must match an entry of allowedTypes
		// exactly as written, with no trimming, so a value with surrounding spaces is reported.
		String storeSourceType = properties.getProperty(this.storeSource);
		if (storeSourceType != null && !allowedTypes.contains(storeSourceType)) {
			// At most one violation is returned, and it is always an ERROR. The message lists the
			// rejected value, the property name and every allowed type.
			return ViolationSet.createViolationSet(
					new Violation(this.storeSourceInvalid,
							Messages.getMessage(properties, "ValueIsNotInAllowedRange", storeSourceType, this.storeSource,
									this.allowedTypes),
							Severity.ERROR));
		}
		return ViolationSet.emptyViolationSet();

	}
}
