package com.sap.core.connectivity.apiext.local.crypto;

import com.sap.core.connectivity.apiext.local.crypto.exceptions.EncryptionKeyCorruptedException;
import com.sap.core.connectivity.apiext.local.crypto.exceptions.EncryptionKeyNotFoundException;
import com.sap.core.connectivity.apiext.local.crypto.exceptions.EncryptionPropertiesCorruptedException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the password properties of a destination file with the AES key held in
 * the file that its "encryption-key-location" property names. The key file holds the key's bytes
 * (16, 24 or 32) in Base64; each encrypted value is the Base64 of a 12-byte IV followed by the
 * AES/GCM cipher text.
 */
public class DestinationPasswordEncryptDecrypt {

	public static final String ENCRYPTION_KEY_LOCATION = "encryption-key-location";

	private static final String[] PASSWORD_KEYS = { "Password", "ProxyPassword", "KeyStorePassword", "TrustStorePassword",
			"tokenServicePassword", "clientSecret", "jco.client.passwd", "jco.destination.repository.passwd", "mail.password",
			"ldap.password" };

	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int IV_LENGTH = 12;
	private static final int TAG_LENGTH = 128;

	private final String keyLocation;
	private final String[] passwordKeys;

	private DestinationPasswordEncryptDecrypt(String keyLocation, String[] passwordKeys) {
		this.keyLocation = keyLocation;
		this.passwordKeys = passwordKeys;
	}

	/**
	 * @return the encrypter for the destination's properties, or null when they name no key file
	 */
	public static DestinationPasswordEncryptDecrypt getDefaultPasswordEncrypter(Properties properties) {
		String keyLocation = properties.getProperty(ENCRYPTION_KEY_LOCATION);
		if (keyLocation == null || keyLocation.trim().isEmpty()) {
			return null;
		}
		List<String> keys = new ArrayList<String>();
		for (String key : PASSWORD_KEYS) {
			if (properties.containsKey(key)) {
				keys.add(key);
			}
		}
		return new DestinationPasswordEncryptDecrypt(keyLocation.trim(), keys.toArray(new String[keys.size()]));
	}

	/**
	 * @return the password properties present in the destination
	 */
	public String[] getPasswordKeys() {
		return passwordKeys.clone();
	}

	/**
	 * Replaces each non-empty password property by its encrypted form.
	 */
	public void encryptPasswordProperties(Properties properties)
			throws GeneralSecurityException, EncryptionKeyNotFoundException, EncryptionKeyCorruptedException {
		SecretKey key = readKey();
		SecureRandom random = new SecureRandom();
		for (String passwordKey : passwordKeys) {
			String value = properties.getProperty(passwordKey);
			if (value == null || value.isEmpty()) {
				continue;
			}
			byte[] iv = new byte[IV_LENGTH];
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH, iv));
			byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
			byte[] result = new byte[IV_LENGTH + encrypted.length];
			System.arraycopy(iv, 0, result, 0, IV_LENGTH);
			System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
			properties.setProperty(passwordKey, Base64.getEncoder().encodeToString(result));
		}
	}

	/**
	 * Replaces each non-empty password property by its decrypted form. When some values cannot be
	 * decrypted, the others are decrypted and {@link EncryptionPropertiesCorruptedException} names
	 * the failed ones; when none can, a {@link GeneralSecurityException} is thrown.
	 */
	public void decryptPasswordProperties(Properties properties)
			throws GeneralSecurityException, EncryptionKeyNotFoundException, EncryptionKeyCorruptedException,
			EncryptionPropertiesCorruptedException {
		SecretKey key = readKey();
		List<String> failed = new ArrayList<String>();
		int encryptedCount = 0;
		for (String passwordKey : passwordKeys) {
			String value = properties.getProperty(passwordKey);
			if (value == null || value.isEmpty()) {
				continue;
			}
			encryptedCount++;
			try {
				byte[] data = Base64.getDecoder().decode(value);
				if (data.length < IV_LENGTH + TAG_LENGTH / 8) {
					throw new GeneralSecurityException("Encrypted value too short");
				}
				Cipher cipher = Cipher.getInstance(TRANSFORMATION);
				cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH, data, 0, IV_LENGTH));
				byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
				properties.setProperty(passwordKey, new String(plain, StandardCharsets.UTF_8));
			} catch (IllegalArgumentException | GeneralSecurityException e) {
				failed.add(passwordKey);
			}
		}
		if (!failed.isEmpty() && failed.size() == encryptedCount) {
			throw new GeneralSecurityException("None of the encrypted properties could be decrypted: " + failed);
		}
		if (!failed.isEmpty()) {
			throw new EncryptionPropertiesCorruptedException("Properties could not be decrypted: " + failed, failed);
		}
	}

	private SecretKey readKey() throws EncryptionKeyNotFoundException, EncryptionKeyCorruptedException {
		String content;
		try {
			content = new String(Files.readAllBytes(Paths.get(keyLocation)), StandardCharsets.US_ASCII).trim();
		} catch (IOException e) {
			throw new EncryptionKeyNotFoundException("Encryption key file cannot be read: " + keyLocation, e);
		}
		byte[] key;
		try {
			key = Base64.getDecoder().decode(content);
		} catch (IllegalArgumentException e) {
			throw new EncryptionKeyCorruptedException("Encryption key file is not Base64: " + keyLocation, e);
		}
		if (key.length != 16 && key.length != 24 && key.length != 32) {
			throw new EncryptionKeyCorruptedException("Encryption key has " + key.length + " bytes: " + keyLocation, null);
		}
		return new SecretKeySpec(key, "AES");
	}
}
