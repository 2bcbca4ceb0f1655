/*
 * Validates the TrustStoreLocation property for HTTP or RFC destinations. It configures
 * StoreLocationValidator with the redundant and missing violation types, WARNING severity for a
 * missing value, and an extension set that is either passed in or taken from
 * CommonConstants.allowedTrustStoreExtensions. createStoreUtil picks the RFC or HTTP trust store
 * util that decides whether the property applies.
 */
package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.consts.CommonConstants;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;
import java.util.Set;

/**
 * 
 * Validator for checking trust store property
 * 
 * 
 */
public class TrustStoreLocationValidator extends StoreLocationValidator {
	/**
	 * 
	 * @param type
	 *            HTTP or RFC
	 */

	public TrustStoreLocationValidator(final String type, final Set<String> allowedTrustStoreExtensions) {
		super(type, "TrustStoreLocation", ViolationType.TRUST_STORE_LOCATION_REDUNDANT,
				ViolationType.TRUST_STORE_LOCATION_MISSING, Severity.WARNING, allowedTrustStoreExtensions);
	}

	public TrustStoreLocationValidator(final String type) {
		super(type, "TrustStoreLocation", ViolationType.TRUST_STORE_LOCATION_REDUNDANT,
				ViolationType.TRUST_STORE_LOCATION_MISSING, Severity.WARNING,
				CommonConstants.allowedTrustStoreExtensions);
	}

	@Override
	protected StoreUtilAbstract createStoreUtil(final String type, final Properties properties,
			final String storeLocation,
			final ViolationType storeLocationRedundant) {
		// Only 'RFC' and 'HTTP' are accepted. Any other type, such as 'MAIL', throws
		// IllegalArgumentException.
		if (type.equals("RFC")) {
			return new TrustStoreUtilRFC(properties, storeLocation, storeLocationRedundant);
		} else if (type.equals("HTTP")) {
			return new TrustStoreUtilHTTP(properties, storeLocation, storeLocationRedundant);
		} else {
			throw new IllegalArgumentException("Unknown type");
		}
	}
}
