/*
 * Accepts ldap.authentication only when it is present, not blank, and after trimming is exactly
 * BasicAuthentication or NoAuthentication; BasicAuthentication also requires non-blank
 * ldap.password and ldap.user.
 */
package com.sap.core.connectivity.apiext.cloud.javaweb.validation.ldap;

import java.util.Properties;

public class LdapAuthenticationValidator
		extends BasicPropertiesValidator {

	public LdapAuthenticationValidator() {
		super("ldap.authentication", true, false);
	}

	@Override
	protected boolean proceedValidation(final Properties properties) {
		if (!super.proceedValidation(properties)) {
			return false;
		}
		
		// The superclass check has already rejected a missing key, so getProperty returns non-null
		// here.
		String value = properties.getProperty("ldap.authentication").trim();

		if ("BasicAuthentication".equals(value)) {
			return validateBasicAuthenticationProperties(properties, "ldap.password")
					&& validateBasicAuthenticationProperties(properties, "ldap.user");
		} else if ("NoAuthentication".equals(value)){
            return true;		    
		} else {
            return false;           
		}
	}

	private boolean validateBasicAuthenticationProperties(final Properties properties, final String propertyKey) {
		// Each call builds a fresh mandatory, non-blank check for the one key.
		BasicPropertiesValidator validator = new BasicPropertiesValidator(propertyKey, true, false);
		return validator.validate(properties);
	}
}
