package com.sap.core.jpaas.security.utils.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/GCM for cookie values that the server reads back. Each value gets its own random 12 byte IV,
 * written before the cipher text, and the given initialization vector is bound to it as associated
 * data; a changed value fails to decrypt. Strings are UTF-8.
 */
public class EncryptionService {

	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int IV_LENGTH = 12;
	private static final int TAG_LENGTH_BITS = 128;
	private static final SecureRandom RANDOM = new SecureRandom();

	private final SecretKeySpec key;
	private final byte[] initializationVector;

	public EncryptionService(byte[] key, byte[] initializationVector) {
		this.key = new SecretKeySpec(key, "AES");
		this.initializationVector = initializationVector;
	}

	public byte[] encrypt(String value) {
		byte[] iv = new byte[IV_LENGTH];
		RANDOM.nextBytes(iv);
		byte[] cipherText = run(Cipher.ENCRYPT_MODE, iv, value.getBytes(StandardCharsets.UTF_8));
		byte[] result = Arrays.copyOf(iv, IV_LENGTH + cipherText.length);
		System.arraycopy(cipherText, 0, result, IV_LENGTH, cipherText.length);
		return result;
	}

	public String decrypt(byte[] value) {
		return new String(run(Cipher.DECRYPT_MODE, Arrays.copyOf(value, IV_LENGTH), Arrays.copyOfRange(value, IV_LENGTH, value.length)),
				StandardCharsets.UTF_8);
	}

	private byte[] run(int mode, byte[] iv, byte[] input) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, key, new GCMParameterSpec(TAG_LENGTH_BITS, iv));
			cipher.updateAAD(initializationVector);
			return cipher.doFinal(input);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Encryption failed.", e);
		}
	}
}
