package com.sap.core.connectivity.apiext.cloud.javaweb.validation.ldap;

import java.util.Properties;
import java.util.StringTokenizer;

public class LdapUrlValidator
		extends BasicPropertiesValidator {

    private static final String LDAP_URL_SCHEME = "ldap://";

	public LdapUrlValidator() {
		super("ldap.url", true, false);
	}

	@Override
	protected boolean proceedValidation(final Properties properties) {
		if (!super.proceedValidation(properties)) {
			return false;
		}
		// Non-null and non-blank here, guaranteed by the super check.
		String propValue = properties.getProperty("ldap.url");
		
		StringTokenizer st = new StringTokenizer(propValue, " ", false);
		while (st.hasMoreElements()) {
			String ldapURL = st.nextToken().trim();
			
			if (!ldapURL.toLowerCase().startsWith(LDAP_URL_SCHEME)) {
				return false;
			}
		}
		
		return true;
	}
}
