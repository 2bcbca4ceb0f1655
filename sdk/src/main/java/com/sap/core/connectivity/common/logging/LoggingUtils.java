package com.sap.core.connectivity.common.logging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Collection of utility methods to log security-related stuff.<br>
 * All methods in this class are not logging anything themselves - they only format their arguments.
 */
public class LoggingUtils {
	
	/**
	 * List of words within property names that mark a value of that property as sensitive.
	 */
	public static final String[] SENSITIVE_PROPERTY_NAME_WORDS = { "auth", "token", "cert", "secret", "password" };

	private static final String MESSAGE_DIGEST = "SHA-256";

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	
	/**
	 * Obfuscates sensitive string so it is suitable for logging.
	 * 
	 * @param sensitiveString
	 *            The string to be obfuscated.<br>
	 *            May be <code>null</code>.
	 * @return The obfuscated string (Java representation of <code>null</code> if the input was <code>null</code>).
	 */
	public static String prepareSensitiveStringForLogging(String sensitiveString) {
		return obfuscate(sensitiveString);
	}
	
	/**
	 * Obfuscates HTTP message (request or response) so it is suitable for logging.<br>
	 * The obfuscation includes proper handling of all headers that potentially may contain sensitive properties, like
	 * "Authorization", "Cookie", "Set-Cookie" together with all headers whose names by convention typically contain
	 * sensitive properties.
	 * 
	 * @param httpMsg
	 *            The HTTP message that must be obfuscated. Typically instance of {@link HttpRequest} or {@link HttpResponse}.<br>
	 *            May be <code>null</code>.
	 * 
	 * @param headerNames
	 *            The HTTP headers whose values are to be handled as sensitive data. The values within all the HTTP
	 *            headers that are not {@link #isValidHeaderName(String) valid} header names are handled as non-sensitive
	 *            data.<br>
	 *            Optional parameter - may be <code>null</code> if there are no headers that were explicitly marked as
	 *            sensitive.
	 * 
	 * @return      The obfuscated HTTP message (Java representation of <code>null</code> if the input was <code>null</code>).
	 */
	public static String prepareHttpMessageForLogging(Object httpMsg, Collection<String> headerNames) {
		if (httpMsg == null) {
			return null;
		}
		Set<String> sensitiveHeaderNames = null;
		if (headerNames != null) {
			sensitiveHeaderNames = extractSensitiveHeaderNames(headerNames);
		}
		String result = "";
		try (BufferedReader original = new BufferedReader(new StringReader(httpMsg.toString()))) {
			String line;
			while ((line = original.readLine()) != null) {
				result += obfuscateHttpMessageLineIfNecessary(line, sensitiveHeaderNames);
				result += '\n';
			}
		} catch (IOException e) {
			// This can happen only when BufferReader reads from StringReader, so it never happens.
			throw new RuntimeException(e);
		}
		return result;
	}

	/**
	 * Obfuscates HTTP header (header name and value) if it must be obfuscated.<br>
	 * Does nothing if header name contains no sensitive words.
	 * 
	 * @param headerName
	 *            HTTP header name.<br>
	 *            May be <code>null</code>.
	 * @param headerValue
	 *            HTTP header value.<br>
	 *            May be <code>null</code>.
	 * @return The string representation of the header with obfuscated value if the header is sensitive, or unobfuscated
	 *         value otherwise.
	 */
	public static String prepareHttpHeaderForLogging(String headerName, String headerValue) {
		return headerName + ": " + (isSensitiveHeaderName(headerName) ? obfuscate(headerValue) : headerValue);
	}
	
	private static Set<String> extractSensitiveHeaderNames(Collection<String> headerNames) {
		Set<String> sensitiveHeaderNames = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		for (String headerName : headerNames) {
			if (isSensitiveHeaderName(headerName)) {
				sensitiveHeaderNames.add(headerName);
			}
		}
		return sensitiveHeaderNames;
	}

	private static String obfuscateHttpMessageLineIfNecessary(String line, Set<String> sensitiveHeaderNames) {
		String[] parsedHeader = line.split(":", 2);
		if (parsedHeader.length == 2) {
			String headerName = parsedHeader[0];
			String headerValue = parsedHeader[1].trim();
			String unobfuscatedPrefix = headerName + ": ";

			if (headerName.equalsIgnoreCase("Cookie")) {
				return unobfuscatedPrefix + obfuscateRequestCookies(headerValue);
			}

			if (headerName.equalsIgnoreCase("Set-Cookie")) {
				return unobfuscatedPrefix + obfuscateResponseCookie(headerValue);
			}

			if (sensitiveHeaderNames != null && sensitiveHeaderNames.contains(headerName)) {
				return unobfuscatedPrefix + obfuscate(headerValue);
			}

			if (isSensitiveHeaderName(headerName)) {
				return unobfuscatedPrefix + obfuscate(headerValue);
			}
		}
		return line;
	}

	private static String obfuscateRequestCookies(String headerValue) {
		String result = "";
		StringTokenizer cookieTokenizer = new StringTokenizer(headerValue, ";", true);
		while (cookieTokenizer.hasMoreTokens()) {
			String cookie = cookieTokenizer.nextToken();
			if (cookie.equals(";")) {
				result += cookie;
			} else {
				result += obfuscateCookie(cookie);
			}
		}
		return result;
	}

	private static String obfuscateResponseCookie(String headerValue) {
		String result = "";
		String cookie;
		String unobfuscatedSuffix;
		int semicolonPos = headerValue.indexOf(';');
		if (semicolonPos >= 0) {
			cookie = headerValue.substring(0, semicolonPos);
			unobfuscatedSuffix = headerValue.substring(semicolonPos);
		} else {
			cookie = headerValue;
			unobfuscatedSuffix = "";
		}
		result += obfuscateCookie(cookie);
		result += unobfuscatedSuffix;
		return result;
	}

	private static String obfuscateCookie(String cookie) {
		int eqPos = cookie.indexOf('=');
		if (eqPos >= 0) {
			int valuePos = eqPos + 1;
			String unobfuscatedPrefix = cookie.substring(0, valuePos);
			String cookieValue = cookie.substring(valuePos);
			return unobfuscatedPrefix + obfuscate(cookieValue);
		} else {
			return cookie;
		}
	}

	private static boolean isSensitiveHeaderName(String headerName) {
		if (!isValidHeaderName(headerName)) {
			return false;
		}
		return isSensitivePropertyName(headerName);
	}

	static boolean isSensitivePropertyName(String propertyName) {
		if (propertyName == null) {
			return false;
		}
		String propertyNameLowerCase = propertyName.toLowerCase();
		for (String sensitiveWord : SENSITIVE_PROPERTY_NAME_WORDS) {
			if (propertyNameLowerCase.contains(sensitiveWord)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isValidHeaderName(String headerName) {
		if (headerName == null) {
			return false;
		}
		for (int i = 0; i < headerName.length(); i++) {
			char c = headerName.charAt(i);
			if (c < 0x21 || c > 0x7e) {
				return false;
			}
		}
		return true;
	}

	static List<String> obfuscate(List<?> sensitiveList) {
		List<String> obfuscatedList = new ArrayList<String>(sensitiveList.size());
		for (Object sensitiveObj : sensitiveList) {
			String obfuscatedObj = obfuscate(sensitiveObj == null ? null : sensitiveObj.toString());
			obfuscatedList.add(obfuscatedObj);
		}
		return obfuscatedList;
	}

	private static String obfuscate(String sensitiveString) {
		if (sensitiveString == null) {
			return null;
		}
		return encodeHex(digest(sensitiveString)) + "(" + MESSAGE_DIGEST + ")";
	}

	private static String encodeHex(final byte[] data) {
		final StringBuilder out = new StringBuilder(data.length * Character.SIZE / Byte.SIZE);
		for (int i = 0; i < data.length; i++) {
			out.append(HEX_DIGITS[(0xF0 & data[i]) >>> 4]);
			out.append(HEX_DIGITS[0x0F & data[i]]);
		}
		return out.toString();
	}

	private static byte[] digest(String str) {
		return getDigest().digest(str.getBytes(StandardCharsets.UTF_8));
	}

	private static MessageDigest getDigest() {
		try {
			return MessageDigest.getInstance(MESSAGE_DIGEST);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalArgumentException(e);
		}
	}
	
}
