/*
 * Holds the property keys and regular expressions that the RFC validators use to check destination
 * properties, and extends CommonConstants so subclasses can reach both sets of constants by name.
 * The keys fall into client-scoped "jco.client." entries and destination-scoped "jco.destination."
 * entries, and most are paired with a pattern for their value. The patterns have no anchors; the
 * validators here apply them through String.matches, which requires the whole trimmed value to
 * match.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc.consts;

import com.sap.core.connectivity.apiext.validation.validators.consts.CommonConstants;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * "Interface" with all RFC constants Heritage used to ease the constant usage in
 * descendants
 */
public abstract class RfcConstants extends CommonConstants {

	// prefixes
	public static final String RFC_KEY_REGEX_START = "^(jco\\.)(client\\.|destination\\.).*";
	/**
	 * Only lowercase letters, digits and a few separators are allowed, and the star also accepts
	 * an empty remainder.
	 */
	public static final String RFC_KEY_REGEX_CONTENT = "[a-z0-9-_\\.]*";

	/**
	 * Filled once in the static block below with exactly two entries; String membership is
	 * case-sensitive, so "internet" is not found.
	 */
	public static final Set<String> ALLOWED_PROXY_TYPES = new HashSet<String>();
	static {
		Collections.addAll(ALLOWED_PROXY_TYPES, "Internet", "OnPremise");
	}

	/**
	 * Exactly two digits: "00" and "42" match, while "0" and "100" do not.
	 */
	public static final String RFC_SYSNR_VALUE_REGEX = "\\d{2}";
	public static final String RFC_3DIGIT_VALUE_REGEX = "\\d{3}";
	/**
	 * A letter followed by two letters or digits: "A1B" matches, "1AB" and "AB" do not.
	 */
	public static final String THREE_CHAR_VALUE_REGEX = "[a-zA-Z][a-zA-Z0-9]{2}";

	public static final String JCO_CLIENT = "jco.client.client";
	public static final String JCO_USER = "jco.client.user";
	public static final String JCO_PASSWD = "jco.client.passwd";
	/**
	 * Compared with String.length, so 40 characters pass and 41 fail.
	 */
	public static int MAX_RFC_PASSWD_LENGTH = 40;

	// optional properties
	public static final String JCO_LANG = "jco.client.lang";
	/**
	 * Either this two-letter form or the single-character form below is accepted for the language.
	 */
	public static final String JCO_LANG_2LETTERS_REGEX = "[a-zA-Z]{2}";
	public static final String JCO_LANG_1CHAR_REGEX = "[a-zA-Z0-9]";
	public static final String JCO_CODEPAGE = "jco.client.codepage";
	/**
	 * Exactly four digits, so "1100" matches and "110" does not.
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
	 * Zero, or a whole number without leading zeros: "0" and "15" match, while "015", "-1" and ""
	 * fail; no upper bound is enforced.
	 */
	public static final String JCO_POOLING_CONFIG_REGEX = "(0|[1-9][0-9]*)";
	public static final String JCO_REPOSITORY_DEST = "jco.destination.repository_destination";
	public static final String JCO_REPOSITORY_USER = "jco.destination.repository.user";
	public static final String JCO_REPOSITORY_PASSWD = "jco.destination.repository.passwd";
	public static final String JCO_TRACE = "jco.client.trace";

	/**
	 * A single "0" or "1"; "10", "true" and "" fail.
	 */
	public static final String BIT_REGEX = "[01]";

}
