/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.common;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class SAML2Utils {

	private SAML2Utils() {
	}

	public static String encodeBase64(byte[] data) throws SAML2Exception {
		if (data == null) {
			throw new SAML2Exception("Nothing to encode.");
		}
		return Base64.getEncoder().encodeToString(data);
	}

	/**
	 * @return the Base64 text of the text's UTF-8 bytes
	 */
	public static String encodeBase64AsString(String text) throws SAML2Exception {
		if (text == null) {
			throw new SAML2Exception("Nothing to encode.");
		}
		return encodeBase64(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Line breaks and blanks in the text are skipped.
	 */
	public static byte[] decodeBase64(String text) throws SAML2Exception {
		if (text == null) {
			throw new SAML2Exception("Nothing to decode.");
		}
		try {
			return Base64.getMimeDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new SAML2Exception("Not Base64: " + e.getMessage(), e);
		}
	}

	public static String decodeBase64AsString(String text) throws SAML2Exception {
		return new String(decodeBase64(text), StandardCharsets.UTF_8);
	}

	public static String generateUUID() {
		return SAML2IDGenerator.generateAssertionID();
	}

	public static String byteArrayToHEXString(byte[] bytes) {
		StringBuilder text = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			text.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return text.toString();
	}
}
