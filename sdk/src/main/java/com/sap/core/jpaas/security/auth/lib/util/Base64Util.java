package com.sap.core.jpaas.security.auth.lib.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 for cookie values: the URL-safe alphabet without padding, so values need no quoting.
 * Decoding also takes the standard alphabet and padding.
 */
public class Base64Util {

	public static String encodeString(String value) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(value.getBytes(StandardCharsets.UTF_8));
	}

	public static String decodeString(String value) {
		return new String(decode(value), StandardCharsets.UTF_8);
	}

	public static byte[] decode(String value) {
		return Base64.getUrlDecoder().decode(value.replace('+', '-').replace('/', '_').replace("=", ""));
	}
}
