/*
 * Stand-in for the server's XML library (com.sap.engine.lib.xml, not published): only the members
 * the kit calls.
 */
package com.sap.engine.lib.xml.util;

import java.util.Base64;

public final class BASE64Encoder {

	private BASE64Encoder() {
	}

	/**
	 * @return the Base64 text of the bytes, on one line (callers put it into cookies and headers)
	 */
	public static byte[] encode(byte[] data) {
		return Base64.getEncoder().encode(data);
	}

	/**
	 * @return the Base64 text of the bytes, on one line
	 */
	public static byte[] encodeN(byte[] data) {
		return Base64.getEncoder().encode(data);
	}
}
