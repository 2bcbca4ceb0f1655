/*
 * Supplies Cloud Foundry specific HTTP, mail and LDAP composite validators by overriding the
 * parent factory's three creation hooks. Each hook returns a newly built instance typed as the
 * generic validator, so callers of the parent need no change.
 */
package com.sap.core.connectivity.apiext.validation.cf;

import com.sap.core.connectivity.apiext.validation.DestinationValidatorFactory;
import com.sap.core.connectivity.apiext.validation.cf.validators.composite.CfHttpValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.composite.CfLdapValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.composite.CfMailValidator;
import com.sap.core.connectivity.apiext.validation.validators.composite.HttpValidator;
import com.sap.core.connectivity.apiext.validation.validators.composite.LdapValidator;
import com.sap.core.connectivity.apiext.validation.validators.composite.MailValidator;

/**
 * {@link DestinationValidatorFactory} extension for instantiate the Cloud Foundry specific {@link HttpValidator}, {@link MailValidator}
 * and {@link LdapValidator}.
 */
public class CfDestinationValidatorFactory extends DestinationValidatorFactory {

	@Override
	protected HttpValidator createHttpValidator() {
		// A new object is built on each call, so one returned validator is never reused by a later
		// call.
		return new CfHttpValidator();
	}

	@Override
	protected MailValidator createMailValidator() {
		// Same pattern as the HTTP hook, returning the Cloud Foundry mail validator.
		return new CfMailValidator();
	}

	@Override
	protected LdapValidator createLdapValidator() {
		// Same pattern again, for the LDAP validator.
		return new CfLdapValidator();
	}

}
