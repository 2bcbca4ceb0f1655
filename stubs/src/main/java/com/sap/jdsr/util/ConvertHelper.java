/*
 * Stand-in for the server's distributed-statistics passport library (com.sap.jdsr, not published):
 * only the members the kit calls.
 */
package com.sap.jdsr.util;

public final class ConvertHelper {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private ConvertHelper() {
	}

	/**
	 * @return the bytes as upper-case hexadecimal text, two digits a byte
	 */
	public static String byteArrayToHex(byte[] bytes) {
		StringBuilder text = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			text.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
		}
		return text.toString();
	}
}
