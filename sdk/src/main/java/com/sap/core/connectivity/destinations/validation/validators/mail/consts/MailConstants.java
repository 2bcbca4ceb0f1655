/*
 * Holds the regular expressions for mail property keys. With a full-string match, "mail.smtp.host"
 * passes the start pattern and "smtp.host" does not.
 */
package com.sap.core.connectivity.destinations.validation.validators.mail.consts;

import com.sap.core.connectivity.destinations.validation.utils.CommonConstants;

public abstract class MailConstants extends CommonConstants {
	public static final String MAIL_KEY_REGEX_START = "^(mail\\.).*";
	public static final String MAIL_KEY_REGEX_CONTENT = "[a-z0-9-_\\.]*";
}
