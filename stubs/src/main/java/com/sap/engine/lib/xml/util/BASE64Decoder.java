/*
 * Stand-in for the server's XML library (com.sap.engine.lib.xml, not published): only the members
 * the kit calls.
 */
package com.sap.engine.lib.xml.util;

import java.util.Base64;

public final class BASE64Decoder {

	private BASE64Decoder() {
	}

	/**
	 * @return the bytes of Base64 text; line breaks and other characters outside the alphabet are
	 *         skipped
	 */
	public static byte[] decode(byte[] data) {
		return Base64.getMimeDecoder().decode(data);
	}
}
