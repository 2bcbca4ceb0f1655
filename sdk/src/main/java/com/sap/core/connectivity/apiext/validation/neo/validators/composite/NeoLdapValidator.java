/*
 * Builds the Neo LDAP destination validator by giving its base class a single-element array
 * holding only the LDAP proxy type check.
 */
package com.sap.core.connectivity.apiext.validation.neo.validators.composite;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.composite.LdapValidator;
import com.sap.core.connectivity.apiext.validation.validators.ldap.LdapProxyTypeValidator;

/**
 * Neo implementation of {@link LdapValidator}
 *
 */
public class NeoLdapValidator extends LdapValidator {
	public NeoLdapValidator() {
		super(new Validator[] {
				new LdapProxyTypeValidator()
				});
	}
}
