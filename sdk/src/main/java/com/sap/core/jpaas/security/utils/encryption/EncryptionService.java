package com.sap.core.jpaas.security.utils.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) with a fixed key and initialization vector, for cookie values that the
 * server reads back. Strings are UTF-8.
 */
public class EncryptionService {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private final SecretKeySpec key;
	private final IvParameterSpec initializationVector;

	public EncryptionService(byte[] key, byte[] initializationVector) {
		this.key = new SecretKeySpec(key, "AES");
		this.initializationVector = new IvParameterSpec(initializationVector);
	}

	public byte[] encrypt(String value) {
		return run(Cipher.ENCRYPT_MODE, value.getBytes(StandardCharsets.UTF_8));
	}

	public String decrypt(byte[] value) {
		return new String(run(Cipher.DECRYPT_MODE, value), StandardCharsets.UTF_8);
	}

	private byte[] run(int mode, byte[] input) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, key, initializationVector);
			return cipher.doFinal(input);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Encryption failed.", e);
		}
	}
}
