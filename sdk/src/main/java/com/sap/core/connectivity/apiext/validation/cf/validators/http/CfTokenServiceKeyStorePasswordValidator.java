/*
 * Mirrors the location validator for the key store password. The base password validator is built
 * from the authentication type alone, with no extension set. The two overridden factory methods
 * return the Cf HTTP and mail helpers for the password value and its redundancy violation type.
 * Because the location validator builds the same helper classes, both properties are judged by the
 * same helper logic.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.http;

import com.sap.core.connectivity.apiext.validation.cf.validators.mail.CfTokenServiceKeyStoreUtilMAIL;
import com.sap.core.connectivity.apiext.validation.validators.common.TokenServiceKeyStorePasswordValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.TokenServiceKeyStoreUtilHTTP;
import com.sap.core.connectivity.apiext.validation.validators.common.TokenServiceKeyStoreUtilMAIL;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Class to validate tokenServiceKeyStorePassword property
 *
 */
public class CfTokenServiceKeyStorePasswordValidator extends TokenServiceKeyStorePasswordValidator {

	public CfTokenServiceKeyStorePasswordValidator(final String authenticationType) {
		super(authenticationType);
	}

	@Override
	protected TokenServiceKeyStoreUtilHTTP createTokenServiceKeyStoreHTTP(final Properties properties,
			final String tokenServiceKeyStorePasswordHTTP, final ViolationType tokenServiceKeyStorePasswordRedundant) {
		// The helper receives the password value in the slot where the location validator passes
		// the location, so one helper class serves both properties.
		return new CfTokenServiceKeyStoreUtilHTTP(properties, tokenServiceKeyStorePasswordHTTP,
				tokenServiceKeyStorePasswordRedundant);
	}

	@Override
	protected TokenServiceKeyStoreUtilMAIL createTokenServiceKeyStoreMAIL(final Properties properties,
			final String tokenServiceKeyStorePasswordMAIL, final ViolationType tokenServiceKeyStorePasswordRedundant) {
		return new CfTokenServiceKeyStoreUtilMAIL(properties, tokenServiceKeyStorePasswordMAIL,
				tokenServiceKeyStorePasswordRedundant);
	}
}
