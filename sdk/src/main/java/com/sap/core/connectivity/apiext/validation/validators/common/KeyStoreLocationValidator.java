/*
 * Validates the KeyStoreLocation property of RFC or HTTP destinations. It configures
 * StoreLocationValidator with that key, the key-store location violation types, error severity and
 * a set of allowed file extensions. Its override of createStoreUtil picks the RFC or HTTP helper
 * by the type string.
 */
package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.consts.CommonConstants;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;
import java.util.Set;

/**
 * KeyStoreLocationValidator validates the keystore location for RFC and HTTP
 * connections. Default supported keystore file extensions
 * are specified in {@link CommonConstants#allowedKeyStoreExtensions}
 *
 */
public class KeyStoreLocationValidator extends StoreLocationValidator {

	/**
	 * Without an explicit set, the allowed extensions default to
	 * CommonConstants.allowedKeyStoreExtensions.
	 */
	public KeyStoreLocationValidator(String type) {
		this(type, CommonConstants.allowedKeyStoreExtensions);
	}

	public KeyStoreLocationValidator(String type, Set<String> allowedKeyStoreExtensions) {

		super(type, "KeyStoreLocation", ViolationType.KEY_STORE_LOCATION_REDUNDANT, ViolationType.KEY_STORE_LOCATION_MISSING,
				Severity.ERROR, allowedKeyStoreExtensions);
	}
	
	@Override
	protected StoreUtilAbstract createStoreUtil(String type, Properties configuration, 
			String keyStoreLocation, ViolationType storeLocationRedundant) {
		
		// The type must match "RFC" or "HTTP" exactly, including case. Any other string, such as
		// "rfc", throws IllegalArgumentException, and a null type fails on the equals call.
		if(type.equals("RFC")){
			return createKeyStoreRFC(configuration, keyStoreLocation, storeLocationRedundant);
		}else if(type.equals("HTTP")){
			return createKeyStoreHTTP(configuration, keyStoreLocation, storeLocationRedundant);
		}else{
			throw new IllegalArgumentException("Unknown type");
		}
		
	}
	
	/**
	 * This is protected so that a subclass can return its own RFC helper. The HTTP factory below
	 * follows the same pattern.
	 */
	protected KeyStoreUtilRFC createKeyStoreRFC(final Properties configuration, final String keyStoreLocation, 
												final ViolationType storeLocationRedundant){
		
		return new KeyStoreUtilRFC(configuration, keyStoreLocation, storeLocationRedundant);
	}
	
	protected KeyStoreUtilHTTP createKeyStoreHTTP(final Properties configuration, final String keyStoreLocation, 
												  final ViolationType storeLocationRedundant){
		
		return new KeyStoreUtilHTTP(configuration, keyStoreLocation, storeLocationRedundant);
	}

}
