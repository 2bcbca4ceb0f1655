/*
 * Validates the token service key store location property for HTTP or MAIL destinations. It
 * configures the inherited StoreLocationValidator logic with the property name
 * 'tokenService.KeyStoreLocation', its redundant and missing violation types, ERROR severity for a
 * missing value and a set of allowed file extensions. The per-type decision on whether the
 * property belongs is made by a store util object created in createStoreUtil. The
 * StoreUtilAbstract constructor runs that util's preparatory checks as soon as it is built.
 */
package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.consts.CommonConstants;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;
import java.util.Set;

/**
 * 
 * Validator for checking key store property
 * 
 * 
 */
public class TokenServiceKeyStoreLocationValidator extends StoreLocationValidator {
	/**
	 * 
	 * @param type
	 *            HTTP or MAIL
	 */
	public TokenServiceKeyStoreLocationValidator(final String type) {
		// Falls back to CommonConstants.allowedKeyStoreExtensions when no extension set is given.
		this(type, CommonConstants.allowedKeyStoreExtensions);
	}

	/**
	 * 
	 * @param type
	 *            HTTP or MAIL
	 * @param allowedKeyStoreExtensions
	 *            set with string values of all allowed extensions for the
	 *            certificates
	 */
	public TokenServiceKeyStoreLocationValidator(final String type,
			final Set<String> allowedKeyStoreExtensions) {
		super(type, "tokenService.KeyStoreLocation",
				ViolationType.TOKEN_SERVICE_KEY_STORE_LOCATION_REDUNDANT, ViolationType.TOKEN_SERVICE_KEY_STORE_LOCATION_MISSING,
				Severity.ERROR, allowedKeyStoreExtensions);
	}

	@Override
	protected StoreUtilAbstract createStoreUtil(final String type, final Properties properties,
			final String storeLocation,
			final ViolationType storeLocationRedundant) {
		// 'HTTP' maps to the util that also checks ProxyType, and 'MAIL' maps to the one that does
		// not. Because the literal is on the left of equals, any other value, null included,
		// throws IllegalArgumentException.
		if ("HTTP".equals(type)) {
			return createTokenServiceKeyStoreHTTP(properties, storeLocation, storeLocationRedundant);
		} else if ("MAIL".equals(type)) {
			return createTokenServiceKeyStoreMAIL(properties, storeLocation, storeLocationRedundant);
		} else {
			throw new IllegalArgumentException("Unsupported type: " + type);
		}
	}

	protected TokenServiceKeyStoreUtilHTTP createTokenServiceKeyStoreHTTP(final Properties properties,
			final String storeLocation, final ViolationType storeLocationRedundant) {
		return new TokenServiceKeyStoreUtilHTTP(properties, storeLocation, storeLocationRedundant);
	}

	protected TokenServiceKeyStoreUtilMAIL createTokenServiceKeyStoreMAIL(final Properties properties,
			final String storeLocation, final ViolationType storeLocationRedundant) {
		return new TokenServiceKeyStoreUtilMAIL(properties, storeLocation, storeLocationRedundant);
	}
}
