package com.sap.core.jpaas.security.lib.sso2;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * The code pages a ticket's text can be written in: the four-character code that the ticket
 * carries, and the Java encoding it stands for.
 */
public class CodePages {

	/**
	 * ISO-8859-1, used when no code page is given.
	 */
	public static final String DEFAULT_CODEPAGE = "1100";

	private static final Map<String, String> ENCODINGS = new HashMap<String, String>();

	static {
		ENCODINGS.put("1100", "ISO-8859-1");
		ENCODINGS.put("1160", "windows-1252");
		ENCODINGS.put("4102", "UTF-16BE");
		ENCODINGS.put("4103", "UTF-16LE");
		ENCODINGS.put("4110", "UTF-8");
		ENCODINGS.put("8000", "Shift_JIS");
	}

	protected CodePages() {
	}

	/**
	 * @return the code page given, or the default for null or blank
	 */
	public static String getCodepage(String codepage) {
		if (codepage == null || codepage.trim().length() == 0) {
			return DEFAULT_CODEPAGE;
		}
		return codepage.trim();
	}

	/**
	 * @return the Java encoding of a code page
	 * @throws UnsupportedEncodingException for a code page that is not known
	 */
	public static String getEncoding(String codepage) throws UnsupportedEncodingException {
		String encoding = ENCODINGS.get(getCodepage(codepage));
		if (encoding == null) {
			throw new UnsupportedEncodingException("Unknown code page: " + codepage);
		}
		return encoding;
	}
}
