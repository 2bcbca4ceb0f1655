/*
 * Overrides the three creation hooks of DestinationValidatorFactory so that the HTTP, mail and
 * LDAP validators are the Neo variants. Each call builds a new instance.
 */
package com.sap.core.connectivity.apiext.validation.neo;

import com.sap.core.connectivity.apiext.validation.DestinationValidatorFactory;
import com.sap.core.connectivity.apiext.validation.neo.validators.composite.NeoHttpValidator;
import com.sap.core.connectivity.apiext.validation.neo.validators.composite.NeoLdapValidator;
import com.sap.core.connectivity.apiext.validation.neo.validators.composite.NeoMailValidator;
import com.sap.core.connectivity.apiext.validation.validators.composite.HttpValidator;
import com.sap.core.connectivity.apiext.validation.validators.composite.LdapValidator;
import com.sap.core.connectivity.apiext.validation.validators.composite.MailValidator;

public class NeoDestinationValidatorFactory extends DestinationValidatorFactory {

	/**
	 * The declared return type stays the base HttpValidator, so NeoHttpValidator must remain a
	 * subtype of it, and the same holds for the mail and LDAP hooks.
	 */
	@Override
	protected HttpValidator createHttpValidator() {
		return new NeoHttpValidator();
	}

	@Override
	protected MailValidator createMailValidator() {
		return new NeoMailValidator();
	}
	
	@Override
	protected LdapValidator createLdapValidator() {
		return new NeoLdapValidator();
	}

}
