/*
 * Decides whether a key store property makes sense for an RFC destination by running three checks
 * in a fixed order: the TLS flag, the proxy type, and the client certificate logon flag. Each
 * check can only report when the key store property is present, and the first check that fires
 * returns a single WARNING, so at most one violation comes back. This class never sets
 * isPropertyNeeded. It asks for a file path check through isFilePathValidationNeeded, which
 * StoreLocationValidator reads when the property is not needed.
 */
package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Preparatory Checking
 * */

class KeyStoreUtilRFC extends StoreUtilAbstract{

	KeyStoreUtilRFC(Properties properties, String keyStoreProperty, ViolationType keyStorePropertyRedundant) {
		super(properties, keyStoreProperty, keyStorePropertyRedundant);
	}
	
	/**
	 * Returning true makes StoreLocationValidator validate the store location's file path even
	 * though this class never marks the property as needed.
	 */
	@Override
	boolean isFilePathValidationNeeded() {
		return true;
	}

	@Override
	protected ViolationSet preparatoryChecks(Properties properties, String keyStoreProperty, ViolationType keyStorePropertyRedundant) {
		// do preparatory checks if this property is needed at all:
		boolean keyStorePropertyExists = properties.containsKey(keyStoreProperty);

		// Checking for Property  jco.client.use_tls == 0
		if (properties.containsKey("jco.client.use_tls") &&
				"0".equals(properties.getProperty("jco.client.use_tls")) &&
				keyStorePropertyExists) { //property already exists -> it is redundant
			// The use_tls value is compared without trimming, so "0" marks the key store as
			// redundant but " 0" does not.
			return ViolationSet.createViolationSet(new Violation(keyStorePropertyRedundant,
					Messages.getMessage(properties, "PropertyRedundantParam", "jco.client.use_tls", "0" ,keyStoreProperty), //$NON-NLS-1$
					Severity.WARNING));
		}
		
		
		//Checking for Proxy Type other than internet
		boolean isProxyTypeInternet = false;
		
		//check for Internet Proxy
		final String proxyType = properties.getProperty("jco.destination.proxy_type");
		// A missing proxy type counts as not Internet here. So with no jco.destination.proxy_type
		// set, an existing key store property is always flagged as redundant.
		if (proxyType != null && proxyType.trim().equals("Internet")) {
			isProxyTypeInternet = true;
		}

		if (!isProxyTypeInternet && keyStorePropertyExists) {
			return ViolationSet.createViolationSet(new Violation(keyStorePropertyRedundant,
					Messages.getMessage(properties, "PropertyRedundantBecauseOfAnotherProperty", keyStoreProperty, "jco.destination.proxy_type", "Internet"), //$NON-NLS-1$
					Severity.WARNING));
		}
		
		// Checking for Client certificate authentication
		if (properties.containsKey("jco.client.tls_client_certificate_logon") &&
				"0".equals(properties.getProperty("jco.client.tls_client_certificate_logon")) &&
				keyStorePropertyExists) { //property already exists -> it is redundant
			// Only an explicit "0" fires this check; if the logon flag is absent or has any other
			// value, the check passes.
			return ViolationSet.createViolationSet(new Violation(keyStorePropertyRedundant,
					Messages.getMessage(properties, "PropertyRedundantBecauseOfAnotherProperty", keyStoreProperty, "jco.client.tls_client_certificate_logon", "1"), //$NON-NLS-1$
					Severity.WARNING));
		}
		
		
		// An empty set means nothing was found redundant; it does not mean the property is
		// required.
		return ViolationSet.emptyViolationSet();
	}

}
