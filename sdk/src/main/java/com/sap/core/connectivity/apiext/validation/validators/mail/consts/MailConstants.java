/*
 * Supplies the key patterns and allowed value sets used to check mail settings: keys start with
 * "mail." and use a restricted lowercase character set, and proxy and authentication types must
 * match a listed name.
 */
package com.sap.core.connectivity.apiext.validation.validators.mail.consts;

import com.sap.core.connectivity.apiext.validation.validators.consts.CommonConstants;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class MailConstants extends CommonConstants {

    /**
     * For example "mail.smtp.host" passes both patterns. Uppercase letters fail the content
     * pattern.
     */
    public static final String MAIL_KEY_REGEX_START = "^(mail\\.).*";
    public static final String MAIL_KEY_REGEX_CONTENT = "[a-z0-9-_\\.]*";

    public static final Set<String> ALLOWED_PROXY_TYPES = new HashSet<String>();
    public static final Set<String> ALLOWED_TYPES_OF_AUTHENTICATION = new HashSet<String>();
    static {
        Collections.addAll(ALLOWED_PROXY_TYPES, "Internet", "OnPremise");
        Collections.addAll(ALLOWED_TYPES_OF_AUTHENTICATION, "NoAuthentication", "BasicAuthentication");
    }

}
