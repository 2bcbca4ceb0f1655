/*
 * Configures the shared key/value composite validator with mail key patterns and a flag for
 * checking values. It supplies a mail-specific message key when a key's start fails and the shared
 * message key when its content fails.
 */
package com.sap.core.connectivity.destinations.validation.validators.mail;

import com.sap.core.connectivity.destinations.validation.validators.common.AbstractKeyValueCompositeValidator;
import com.sap.core.connectivity.destinations.validation.validators.mail.consts.MailConstants;

public class MailKeyValueCompositeValidator extends AbstractKeyValueCompositeValidator {

	public MailKeyValueCompositeValidator(boolean shouldCheckValue) {
		super(MailConstants.MAIL_KEY_REGEX_START, MailConstants.MAIL_KEY_REGEX_CONTENT, shouldCheckValue, "");
	}

	@Override
	protected String getStartErrorMessage() {
		return "MailKeyDoesNotMatchRegExStart";
	}

	@Override
	protected String getContentErrorMessage() {
		return "KeyDoesNotMatchRegExContent";
	}
}
