package com.sap.core.connectivity.apiext.validation.validators.mail.consts;

import com.sap.core.connectivity.apiext.validation.validators.consts.CommonConstants;

public abstract class MailConstants extends CommonConstants {

    /**
     * For example "mail.smtp.host" passes both patterns. Uppercase letters fail the content
     * pattern.
     */
    public static final String MAIL_KEY_REGEX_START = "^(mail\\.).*";
    public static final String MAIL_KEY_REGEX_CONTENT = "[a-z0-9-_\\.]*";

}
