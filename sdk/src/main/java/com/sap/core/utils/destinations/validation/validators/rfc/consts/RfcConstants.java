/*
 * Holds the shared property keys and the regular expressions that the RFC validators check values
 * against, on top of the common constants it inherits. The validators apply each pattern with
 * String.matches, so a pattern must cover the whole trimmed value, not just a part of it.
 */
package com.sap.core.utils.destinations.validation.validators.rfc.consts;

import com.sap.core.utils.destinations.validation.utils.CommonConstants;

/**
 * Abstract class which holds all constants for RFC validation
 * 
 */
public abstract class RfcConstants extends CommonConstants {
	// General constants for RFC
	public static final String RFC_KEY_REGEX_START = "^(jco\\.)(client\\.|destination\\.).*";
	/**
	 * Allows any number of lowercase letters, digits and the punctuation listed in the class, so
	 * an empty string also matches.
	 */
	public static final String RFC_KEY_REGEX_CONTENT = "[a-z0-9-_\\.]*";

	// Constants for RFC parameters validations
	public static final String RFC_SYSNR_VALUE_REGEX = "\\d{2}";
	/**
	 * Exactly three digits, so "001" matches but "1" and "0001" do not.
	 */
	public static final String RFC_3DIGIT_VALUE_REGEX = "\\d{3}";
	/**
	 * A letter followed by two letters or digits, so "A1B" matches while "1AB" and "AB" do not.
	 */
	public static final String THREE_CHAR_VALUE_REGEX = "[a-zA-Z][a-zA-Z0-9]{2}";
	public static final String JCO_CLIENT = "jco.client.client";
	public static final String JCO_USER = "jco.client.user";
	public static final String JCO_PASSWD = "jco.client.passwd";
	/**
	 * Upper bound on password length, tested with a strict greater-than, so 40 characters pass and
	 * 41 fail.
	 */
	public static int MAX_RFC_PASSWD_LENGTH = 40;
	public static final String JCO_LANG = "jco.client.lang";
	/**
	 * Used together with the next pattern: a language value passes if it matches either one, as
	 * "EN" or "1" do, while "ENG" matches neither.
	 */
	public static final String JCO_LANG_2LETTERS_REGEX = "[a-zA-Z]{2}";
	public static final String JCO_LANG_1CHAR_REGEX = "[a-zA-Z0-9]";
	public static final String JCO_CODEPAGE = "jco.client.codepage";
	/**
	 * Exactly four digits, so "1100" passes and "110" fails.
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
	 * Zero, or a number with no leading zero, so "0" and "15" match while "015", "-1" and "" do
	 * not.
	 */
	public static final String JCO_POOLING_CONFIG_REGEX = "(0|[1-9][0-9]*)";
	public static final String JCO_REPOSITORY_DEST = "jco.destination.repository_destination";
	public static final String JCO_REPOSITORY_USER = "jco.destination.repository.user";
	public static final String JCO_REPOSITORY_PASSWD = "jco.destination.repository.passwd";
	public static final String JCO_TRACE = "jco.client.trace";
	/**
	 * Matches only the single characters "0" and "1".
	 */
	public static final String BIT_REGEX = "[01]";

}
