/*
 * Applies the shared key-name checks to mail destinations using the MailConstants patterns, whose
 * start pattern requires a "mail." prefix. The shouldCheckValue flag is passed through unchanged.
 */
package com.sap.core.utils.destinations.validation.validators.mail;

import com.sap.core.utils.destinations.validation.validators.common.AbstractKeyValueCompositeValidator;
import com.sap.core.utils.destinations.validation.validators.mail.consts.MailConstants;

public class MailKeyValueCompositeValidator extends AbstractKeyValueCompositeValidator
{
    public MailKeyValueCompositeValidator(boolean shouldCheckValue)
    {
        super(MailConstants.MAIL_KEY_REGEX_START, MailConstants.MAIL_KEY_REGEX_CONTENT,
              shouldCheckValue, "");
    }

    @Override
    protected String getStartErrorMessage()
    {
        // Message key used when a key fails the start pattern. The content message key below is
        // the same one the RFC validator returns.
        return "MailKeyDoesNotMatchRegExStart";
    }

    @Override
    protected String getContentErrorMessage()
    {
        return "KeyDoesNotMatchRegExContent";
    }
}
