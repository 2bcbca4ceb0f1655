/*
 * Reports an ERROR of type LDAP_NAMESPACE_COLLISION for every LdapConstants.DirContextProperty
 * that isToBeValidated for the given properties and whose key already has a value in them.
 */
package com.sap.core.connectivity.apiext.validation.validators.ldap;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.ldap.consts.LdapConstants;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Ldap validator to check if calculated ldap property namespace is not
 * occupied.
 *
 */
public class LdapCalculatedPropertiesValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(Properties properties) {

		ViolationSet violations = new ViolationSet();

		for (LdapConstants.DirContextProperty ldapDirContextProperty : LdapConstants.DirContextProperty
				.values()) {

			// Any non-null value counts as a collision, including an empty string.
			if (ldapDirContextProperty.isToBeValidated(properties)
					&& properties.getProperty(ldapDirContextProperty.key()) != null) {

				violations.add(new Violation(
						ViolationType.LDAP_NAMESPACE_COLLISION, Messages
								.getMessage("LdapNamespaceCollision",
										ldapDirContextProperty.key()),
						Severity.ERROR));
			}
		}

		// Empty when nothing collides; otherwise one violation per colliding key, so two colliding
		// keys give two errors.
		return violations;
		
	}
}
