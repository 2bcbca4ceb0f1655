/*
 * Reports a missing store password when the store-specific util says a password is needed. Any
 * redundancy violations from that util are returned as well. The subclass chooses the util through
 * createStoreUtil, which receives the password key and the violation type used for redundancy.
 */
package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

abstract class StorePasswordValidator extends Validator {

	protected final String type;
	protected final String storePassword;
	protected final ViolationType storePasswordRedundant;
	protected final ViolationType storePasswordMissing;
	protected final Severity severityStorePasswordMissing;

	public StorePasswordValidator(final String type, final String storePassword, final ViolationType storePasswordRedundant, final ViolationType storePasswordMissing, final Severity severityStorePasswordMissing) {
		this.type = type;
		this.storePassword = storePassword;
		this.storePasswordRedundant = storePasswordRedundant;
		this.storePasswordMissing = storePasswordMissing;
		this.severityStorePasswordMissing = severityStorePasswordMissing;
	}

	@Override
	public ViolationSet proceedValidation(final Properties properties) {

		// Only the key's presence is checked; the password's content is never examined.
		final boolean keyStorePasswordExists = properties.containsKey(storePassword);
		
		// A new util is built on every call from the current properties, using the password key as
		// the property under test.
		final StoreUtilAbstract util = createStoreUtil(type, properties, storePassword, storePasswordRedundant);
		final boolean isKeyStorePasswordNeeded = util.isPropertyNeeded();
		ViolationSet violations = util.getViolationsOccurred();
		
		// A password that is present but not needed gets no violation here; any redundancy warning
		// comes from the util's own violations.
		if (isKeyStorePasswordNeeded && !keyStorePasswordExists) {
			violations.add(new Violation(storePasswordMissing, Messages.getMessage(properties, "PropertyMissing", storePassword), severityStorePasswordMissing)); //$NON-NLS-1$
		}

		return violations;
	}
	
	/**
	 * Implementations pick the util from type; the key and the redundancy type are passed through
	 * so that warnings name the password property.
	 */
	protected abstract StoreUtilAbstract createStoreUtil(final String type, final Properties properties, final String storePasswordKey, final ViolationType storePasswordRedundantType);
}
