/*
 * Assembles the LDAP destination check as a composite of three groups in order. The name, LDAP
 * type, URL and authentication checks come first, then the flavor's validators, and the calculated
 * properties check comes last. The public constructor's flavor list is just the LDAP proxy type
 * check.
 */
package com.sap.core.connectivity.apiext.validation.validators.composite;

import com.sap.core.connectivity.apiext.validation.utils.ValidatorArrayConcatenator;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.NameValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.TypeValidator;
import com.sap.core.connectivity.apiext.validation.validators.consts.CommonConstants;
import com.sap.core.connectivity.apiext.validation.validators.ldap.LdapAuthenticationValidator;
import com.sap.core.connectivity.apiext.validation.validators.ldap.LdapCalculatedPropertiesValidator;
import com.sap.core.connectivity.apiext.validation.validators.ldap.LdapProxyTypeValidator;
import com.sap.core.connectivity.apiext.validation.validators.ldap.LdapUrlValidator;

public class LdapValidator extends CompositeValidator {
	public LdapValidator() {
		this(new LdapProxyTypeValidator());
	}

	/**
	 * The shared checks, with the flavor's own (such as its proxy type check) before the calculated
	 * properties.
	 */
	protected LdapValidator(Validator... flavorValidators) {
		// Given as a separate third array, the calculated properties check follows any flavor
		// list. A subclass passing no validators drops the proxy type check but keeps the other
		// five.
		super(ValidatorArrayConcatenator.concatenateValidatorArrays(new Validator[] {
			new NameValidator(), 
			new TypeValidator(CommonConstants.TYPE_LDAP),
			new LdapUrlValidator(),
			new LdapAuthenticationValidator() }, flavorValidators,
			new Validator[] { new LdapCalculatedPropertiesValidator() }));
	}
}
