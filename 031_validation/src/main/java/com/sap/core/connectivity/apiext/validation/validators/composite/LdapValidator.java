package com.sap.core.connectivity.apiext.validation.validators.composite;

import com.sap.core.connectivity.apiext.validation.validators.common.NameValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.TypeValidator;
import com.sap.core.connectivity.apiext.validation.validators.consts.CommonConstants;
import com.sap.core.connectivity.apiext.validation.validators.ldap.LdapAuthenticationValidator;
import com.sap.core.connectivity.apiext.validation.validators.ldap.LdapCalculatedPropertiesValidator;
import com.sap.core.connectivity.apiext.validation.validators.ldap.LdapProxyTypeValidator;
import com.sap.core.connectivity.apiext.validation.validators.ldap.LdapUrlValidator;

public class LdapValidator extends CompositeValidator {
	/**
	 * Same pattern with TYPE_LDAP; because every child runs, a type mismatch does not keep the
	 * URL, authentication and proxy checks from reporting too.
	 */
	public LdapValidator() {
		super(
			new NameValidator(), 
			new TypeValidator(CommonConstants.TYPE_LDAP),
			new LdapUrlValidator(),
			new LdapAuthenticationValidator(),
			new LdapProxyTypeValidator(),
			new LdapCalculatedPropertiesValidator()
		);
	}
}
