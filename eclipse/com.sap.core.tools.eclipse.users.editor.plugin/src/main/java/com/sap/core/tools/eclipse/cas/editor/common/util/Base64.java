/*
 * Converts password hashes between byte arrays and standard Base64 text using the JDK codec.
 */
package com.sap.core.tools.eclipse.cas.editor.common.util;

/**
 * Base64 text of the password hashes.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return java.util.Base64.getDecoder().decode(text);
	}
}
