/*
 * Requires ldap.proxyType to be present and not blank, then accepts it only if its trimmed value
 * is in LdapConstants.ALLOWED_PROXY_TYPES.
 */
package com.sap.core.connectivity.apiext.cloud.javaweb.validation.ldap;

import com.sap.core.connectivity.apiext.cloud.javaweb.configuration.LdapConstants;

import java.util.Properties;

public class LdapProxyTypeValidator
		extends BasicPropertiesValidator {

	public LdapProxyTypeValidator() {
		super("ldap.proxyType", true, false);
	}

	@Override
	protected boolean proceedValidation(final Properties properties) {
		if (!super.proceedValidation(properties)) {
			return false;
		}
		
		// This is not null here, because the superclass check rejects a missing key.
		String value = properties.getProperty("ldap.proxyType").trim();

		if (!LdapConstants.ALLOWED_PROXY_TYPES.contains(value)) {
			return false;
		}
		
		return true;
	}
}
