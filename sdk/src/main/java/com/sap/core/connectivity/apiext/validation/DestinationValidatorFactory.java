/*
 * Maps a destination type string to a new validator for that type, and throws
 * NotSupportedDestinationTypeException for anything else. getValidator only dispatches, while the
 * protected create methods build the instances, so a subclass can swap in different validators and
 * keep the same dispatch.
 */
package com.sap.core.connectivity.apiext.validation;

import com.sap.core.connectivity.apiext.validation.utils.ValidValuesFormatter;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.composite.HttpValidator;
import com.sap.core.connectivity.apiext.validation.validators.composite.LdapValidator;
import com.sap.core.connectivity.apiext.validation.validators.composite.MailValidator;
import com.sap.core.connectivity.apiext.validation.validators.composite.RfcValidator;
import com.sap.core.connectivity.apiext.validation.validators.consts.CommonConstants;

public class DestinationValidatorFactory {

	/**
	 * Matching is exact and case-sensitive, so "http" or " HTTP" fails. A null type also throws,
	 * with a message starting "null is not supported".
	 */
	public Validator getValidator(final String destinationType) {
		if ("HTTP".equals(destinationType))
			return createHttpValidator();
		else if ("MAIL".equals(destinationType))
			return createMailValidator();
		else if ("RFC".equals(destinationType)) {
			return createRfcValidator();
		} else if ("LDAP".equals(destinationType)) {
			return createLdapValidator();
		}
		else throw new NotSupportedDestinationTypeException(destinationType + " " + "is not supported Destination Type. Allowed Types are:" + " "
		+ ValidValuesFormatter.format(CommonConstants.allowedDestinationTypes));
	}

	/**
	 * Flavors override these to put their own rules in place of the common ones.
	 */
	protected HttpValidator createHttpValidator() {
		// The default returns a new instance on each call, so getValidator calls do not share a
		// validator unless an override does so.
		return new HttpValidator();
	}

	protected MailValidator createMailValidator() {
		return new MailValidator();
	}

	protected RfcValidator createRfcValidator() {
		return new RfcValidator();
	}

	protected LdapValidator createLdapValidator() {
		return new LdapValidator();
	}
}
