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
	 * Matching is exact and case-sensitive, so "http" is rejected. Each call returns a new
	 * validator. A null type falls through to the exception, whose message then begins with
	 * "null".
	 */
	public static Validator getValidator(final String destinationType) {
		if ("HTTP".equals(destinationType))
			return new HttpValidator();
		else if ("MAIL".equals(destinationType))
			return new MailValidator();
		else if ("RFC".equals(destinationType)) {
			return new RfcValidator();
		} else if ("LDAP".equals(destinationType)) {
			return new LdapValidator();
		}
		else throw new NotSupportedDestinationTypeException(destinationType + " " + "is not supported Destination Type. Allowed Types are:" + " "
		+ ValidValuesFormatter.format(CommonConstants.allowedDestinationTypes));
	}
}
