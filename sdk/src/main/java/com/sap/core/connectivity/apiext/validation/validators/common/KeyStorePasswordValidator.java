/*
 * Validates the KeyStorePassword property of RFC or HTTP destinations through
 * StorePasswordValidator, using the key-store password violation types and error severity.
 * createStoreUtil builds the helper that matches the connection type. For RFC, it also ties
 * whether the password is needed to the presence of KeyStoreLocation.
 */
package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/**
 * KeyStorePasswordValidator validates password for keystore location file for
 * RFC and HTTP connections
 */
public class KeyStorePasswordValidator extends StorePasswordValidator {

	public KeyStorePasswordValidator(String type) {

		super(type, "KeyStorePassword", ViolationType.KEY_STORE_PASSWORD_REDUNDANT,
				ViolationType.KEY_STORE_PASSWORD_MISSING, Severity.ERROR);
	}

	@Override
	protected StoreUtilAbstract createStoreUtil(String connectionType, Properties configuration,
			String keyStorePassword, ViolationType storePasswordRedundant) {

		// Connection types are matched case-sensitively, so only "RFC" and "HTTP" are accepted.
		// Anything else throws IllegalArgumentException.
		if (connectionType.equals("RFC")) {
			final KeyStoreUtilRFC ksu = createKeyStoreRFC(configuration, keyStorePassword, storePasswordRedundant);
			// For RFC, the password counts as needed only when the KeyStoreLocation key is
			// present. For example, a configuration with KeyStorePassword but no KeyStoreLocation
			// sets isPropertyNeeded to false. The HTTP helper is returned without this adjustment.
			ksu.isPropertyNeeded = configuration.containsKey("KeyStoreLocation");
			return ksu;
		} else if (connectionType.equals("HTTP")) {
			return createKeyStoreHTTP(configuration, keyStorePassword, storePasswordRedundant);
		} else {
			throw new IllegalArgumentException("Unknown type");
		}
	}

	/**
	 * These factories are protected so that a subclass can supply different helper instances.
	 */
	protected KeyStoreUtilRFC createKeyStoreRFC(final Properties configuration, final String keyStorePassword,
			final ViolationType storePasswordRedundant) {

		return new KeyStoreUtilRFC(configuration, keyStorePassword, storePasswordRedundant);
	}

	protected KeyStoreUtilHTTP createKeyStoreHTTP(final Properties configuration, final String keyStorePassword,
			final ViolationType storePasswordRedundant) {

		return new KeyStoreUtilHTTP(configuration, keyStorePassword, storePasswordRedundant);
	}
}
