/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.common;

import com.sap.security.saml2.lib.attributes.AttributeValuePair;
import com.sap.security.saml2.lib.attributes.AttributeValues;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Assertion;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Attribute;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2AttributeStatement;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2IDPEntry;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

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

	public static byte[] calculateSha1Hash(String text) throws SAML2Exception {
		try {
			return MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new SAML2Exception(e);
		}
	}

	/**
	 * @return whether the text is an IPv4 or IPv6 address
	 */
	public static boolean isIPAddress(String text) {
		return text != null && (text.matches("\\d{1,3}(\\.\\d{1,3}){3}") || text.contains(":"));
	}

	public static List<String> convertIdPEntriesToIdPNames(List<SAML2IDPEntry> entries) {
		List<String> names = new ArrayList<String>();
		for (SAML2IDPEntry entry : entries) {
			names.add(entry.getProviderID());
		}
		return names;
	}

	public static List<SAML2IDPEntry> convertIdPNamesToIdPEntries(List<String> names) {
		List<SAML2IDPEntry> entries = new ArrayList<SAML2IDPEntry>();
		for (String name : names) {
			entries.add(new SAML2IDPEntry(name));
		}
		return entries;
	}

	/**
	 * @param key the key to open encrypted attributes with; this library reads none
	 * @return the assertion's attributes by name
	 */
	public static AttributeValues extractAttributeValues(SAML2Assertion assertion, PrivateKey key) throws SAML2Exception {
		AttributeValues values = new AttributeValues();
		for (SAML2AttributeStatement statement : assertion.getAttributeStatements()) {
			for (SAML2Attribute attribute : statement.getAttributes()) {
				List<String> texts = new ArrayList<String>();
				for (Object value : attribute.getAttributeValues()) {
					texts.add(String.valueOf(value));
				}
				values.put(attribute.getName(), new AttributeValuePair(attribute.getNameFormat(), texts));
			}
		}
		return values;
	}

	public static String byteArrayToHEXString(byte[] bytes) {
		StringBuilder text = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			text.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return text.toString();
	}
}
