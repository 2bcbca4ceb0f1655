package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Checks if the property TrustStorePassword is valid.<br>
 * If the jco.client.tls_trust_all property is set to "1" (TLS_TRUST_ALL_OPTION_TRUST_ALL_SERVERS)
 * the Trust Store Password should NOT be set.
 *
 * If ProxyType is set with "OnPremise" TrustStorePassword should not be set.
 */
public class TrustStorePasswordValidator extends StorePasswordValidator {
	/**
	 * The checked property is always TrustStorePassword; the type passed here picks the store
	 * utility in createStoreUtil.
	 */
	public TrustStorePasswordValidator(String type) {
		super(type, "TrustStorePassword", ViolationType.TRUST_STORE_PASSWORD_REDUNDANT,
				ViolationType.TRUST_STORE_PASSWORD_MISSING,
				Severity.WARNING);
	}
	
	@Override
	protected StoreUtilAbstract createStoreUtil(String type, Properties prop, String property, ViolationType redundantType) {
		// The type match is exact and case-sensitive. Anything other than "RFC" or "HTTP" throws
		// IllegalArgumentException, and a null type throws NullPointerException.
		if (type.equals("RFC"))
			return new TrustStoreUtilRFC(prop, "TrustStorePassword", ViolationType.TRUST_STORE_PASSWORD_REDUNDANT);
		else if (type.equals("HTTP"))
			return new TrustStoreUtilHTTP(prop, "TrustStorePassword", ViolationType.TRUST_STORE_PASSWORD_REDUNDANT);
		else
			throw new IllegalArgumentException("Unknown type");
	}
}
