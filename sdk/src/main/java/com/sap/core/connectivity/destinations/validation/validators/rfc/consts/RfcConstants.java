/*
 * Holds the property keys and value patterns that the RFC validators in this package check a
 * destination's properties against. Keys come in pairs with patterns: jco.client.* for connection
 * and logon, jco.destination.* for pooling and repository settings. The patterns are applied with
 * String.matches, which has to cover the whole value, so they need no anchors.
 */
package com.sap.core.connectivity.destinations.validation.validators.rfc.consts;

import com.sap.core.connectivity.destinations.validation.utils.CommonConstants;

public abstract class RfcConstants extends CommonConstants {

    //regex for RFC destination keys
    public final static String RFC_KEY_REGEX_START = "^(jco\\.)(client\\.|destination\\.).*";
    /**
     * The pattern above matches any key that begins with jco.client. or jco.destination., e.g.
     * jco.destination.peak_limit. This one is a repeated character class for the key text, and an
     * empty string also matches it.
     */
    public final static String RFC_KEY_REGEX_CONTENT = "[a-z0-9-_\\.]*";

    //regex for system number
    public final static String RFC_SYSNR_VALUE_REGEX = "\\d{2}";

    //regex for 3-digit values
    public final static String RFC_3DIGIT_VALUE_REGEX = "\\d{3}";  ;

    //regex for 3 alphanumeric chars, first char is alphabetical
    public static final String THREE_CHAR_VALUE_REGEX = "[a-zA-Z][a-zA-Z0-9]{2}";
    
    //RFC specific keys
    public static final String JCO_CLIENT = "jco.client.client";
    public static final String JCO_USER = "jco.client.user";
    public static final String JCO_PASSWD = "jco.client.passwd";
    /**
     * RfcRepositoryPasswdValidator compares the untrimmed password length with this value, so 40
     * characters pass and 41 fail.
     */
    public static int MAX_RFC_PASSWD_LENGTH = 40;

    //RFC optional keys
    public static final String JCO_LANG = "jco.client.lang";
    /**
     * A language value passes RfcClientLangValidator if it matches either this pattern (two
     * letters, e.g. EN) or the next one (one letter or digit).
     */
    public static final String JCO_LANG_2LETTERS_REGEX = "[a-zA-Z]{2}";
    public static final String JCO_LANG_1CHAR_REGEX = "[a-zA-Z0-9]";
    
    public static final String JCO_CODEPAGE = "jco.client.codepage";
    /**
     * Exactly four digits: 1100 passes, while 110 and 11000 fail.
     */
    public static final String JCO_CODEPAGE_REGEX = "[0-9]{4}";
    
    public static final String JCO_ASHOST = "jco.client.ashost";
    
    public static final String JCO_SYSNR = "jco.client.sysnr";
    
    public static final String JCO_R3NAME = "jco.client.r3name";
    
    public static final String JCO_MSHOST = "jco.client.mshost";
   
    public static final String JCO_MSSERV = "jco.client.msserv";
    
    public static final String JCO_GROUP = "jco.client.group";
    
    public static final String JCO_MYSAPSSO2 = "jco.client.mysapsso2";
    
    public static final String JCO_DELTA = "jco.client.delta";
    
    public static final String JCO_PEAK_LIMIT = "jco.destination.peak_limit";
    
    public static final String JCO_POOL_CAPACITY = "jco.destination.pool_capacity";
    
    public static final String JCO_EXPIRATION_TIME = "jco.destination.expiration_time";
    
    public static final String JCO_EXPIRATION_PERIOD = "jco.destination.expiration_check_period";
    
    public static final String JCO_MAX_GET_TIME = "jco.destination.max_get_client_time";
    
    /**
     * Non-negative decimal integers without leading zeros: 0 and 15 pass, 015, -3 and +3 fail.
     * There is no length cap.
     */
    public static final String JCO_POOLING_CONFIG_REGEX = "(0|[1-9][0-9]*)";
    
    public static final String JCO_REPOSITORY_DEST = "jco.destination.repository_destination";
    
    public static final String JCO_REPOSITORY_USER = "jco.destination.repository.user";
    
    public static final String JCO_REPOSITORY_PASSWD = "jco.destination.repository.passwd";
    
    public static final String JCO_TRACE = "jco.client.trace";
    
    /**
     * A single 0 or 1, used for the delta and trace flags.
     */
    public static final String BIT_REGEX = "[01]";
}
