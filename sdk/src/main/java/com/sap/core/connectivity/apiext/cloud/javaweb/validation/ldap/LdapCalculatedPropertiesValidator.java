/*
 * Fails when any LdapDirContextProperty whose isToBeValidated holds for these properties already
 * has a value under its key; passes otherwise, including when no entry applies.
 */
package com.sap.core.connectivity.apiext.cloud.javaweb.validation.ldap;

import com.sap.core.connectivity.apiext.cloud.javaweb.configuration.LdapDirContextProperty;
import com.sap.core.connectivity.apiext.cloud.javaweb.validation.Validator;

import java.util.Properties;

public class LdapCalculatedPropertiesValidator
		extends Validator {

	@Override
	protected boolean proceedValidation(final Properties properties) {
		for (LdapDirContextProperty ldapDirContextProperty : LdapDirContextProperty.values()) {
			if (ldapDirContextProperty.isToBeValidated(properties)
					&& properties.getProperty(ldapDirContextProperty.key()) != null) {
				// Stops at the first such entry.
				return false;
			}
		}
		return true;
	}
}
