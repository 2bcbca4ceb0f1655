/*
 * Configures the shared key/value composite validator for mail destinations. It uses the key start
 * and content patterns from MailConstants and mail-specific message keys for keys that fail them.
 */
package com.sap.core.connectivity.apiext.validation.validators.mail;

import com.sap.core.connectivity.apiext.validation.validators.common.AbstractKeyValueCompositeValidator;
import com.sap.core.connectivity.apiext.validation.validators.mail.consts.MailConstants;

public class MailKeyValueCompositeValidator extends AbstractKeyValueCompositeValidator {

    private static final String START_ERROR_MESSAGE_KEY = "MailKeyDoesNotMatchRegExStart";
    private static final String CONTENT_ERROR_MESSAGE_KEY = "KeyDoesNotMatchRegExContent";

    /**
     * shouldCheckValue is passed straight through; the two message keys choose the texts reported
     * when a key fails the start or the content pattern.
     */
    public MailKeyValueCompositeValidator(boolean shouldCheckValue) {
        super(MailConstants.MAIL_KEY_REGEX_START,
                MailConstants.MAIL_KEY_REGEX_CONTENT,
                shouldCheckValue, "", START_ERROR_MESSAGE_KEY, CONTENT_ERROR_MESSAGE_KEY
                );
    }

}
