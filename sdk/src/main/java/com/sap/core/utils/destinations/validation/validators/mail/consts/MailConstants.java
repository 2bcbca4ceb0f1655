/*
 * Regular expressions for mail keys. For example, "mail.smtp.host" passes the start pattern, while
 * "smtp.host" fails it.
 */
package com.sap.core.utils.destinations.validation.validators.mail.consts;

import com.sap.core.utils.destinations.validation.utils.CommonConstants;

public abstract class MailConstants extends CommonConstants
{
    public static final String MAIL_KEY_REGEX_START = "^(mail\\.).*";
    public static final String MAIL_KEY_REGEX_CONTENT = "[a-z0-9-_\\.]*";
}
