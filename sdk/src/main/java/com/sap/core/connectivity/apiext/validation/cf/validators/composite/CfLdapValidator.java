/*
 * Builds the CF LDAP validator by giving LdapValidator one extra check, the CF LDAP proxy type
 * validator.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.composite;

import com.sap.core.connectivity.apiext.validation.cf.validators.ldap.CfLdapProxyTypeValidator;
import com.sap.core.connectivity.apiext.validation.validators.composite.LdapValidator;

public class CfLdapValidator extends LdapValidator
{
	public CfLdapValidator()
	{
		super(new CfLdapProxyTypeValidator());
	}
}
