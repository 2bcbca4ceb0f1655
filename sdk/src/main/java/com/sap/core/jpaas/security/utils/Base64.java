package com.sap.core.jpaas.security.utils;

/**
 * Standard Base64 (RFC 4648, with padding), as in Basic authorization headers and {SSHA} hashes.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String data) {
		return java.util.Base64.getDecoder().decode(data);
	}

	public static byte[] decode(char[] data) {
		return decode(new String(data));
	}
}
