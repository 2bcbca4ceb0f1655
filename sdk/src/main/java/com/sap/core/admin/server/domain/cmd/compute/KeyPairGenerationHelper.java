package com.sap.core.admin.server.domain.cmd.compute;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.crypto.util.OpenSSHPublicKeyUtil;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcePEMEncryptorBuilder;

/**
 * Makes the SSH key pair of a new virtual machine: the private key in PEM form (encrypted with
 * the passphrase unless it is empty) and the public key in OpenSSH form ("ssh-rsa AAAA...").
 */
public class KeyPairGenerationHelper {

	static final String PRIVATE_KEY = "private.key";
	static final String PUBLIC_KEY = "public.key";
	private static final String KEY_TYPE = "ssh-rsa";
	private static final int KEY_SIZE = 2048;
	private static final String PASSPHRASE_CIPHER = "AES-128-CBC";

	/**
	 * Returns the keys under "private.key" and "public.key".
	 */
	public Map<String, String> generateKeyPair(String passphrase) throws IOException {
		KeyPair keyPair;
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(KEY_SIZE);
			keyPair = generator.generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new IOException("Cannot generate a key pair", e);
		}
		StringWriter privateKey = new StringWriter();
		try (JcaPEMWriter writer = new JcaPEMWriter(privateKey)) {
			if (passphrase.isEmpty()) {
				writer.writeObject(keyPair.getPrivate());
			} else {
				writer.writeObject(keyPair.getPrivate(), new JcePEMEncryptorBuilder(PASSPHRASE_CIPHER).setProvider(new BouncyCastleProvider()).build(passphrase.toCharArray()));
			}
		}
		byte[] publicKey = OpenSSHPublicKeyUtil.encodePublicKey(PublicKeyFactory.createKey(keyPair.getPublic().getEncoded()));
		Map<String, String> keys = new HashMap<String, String>();
		keys.put(PRIVATE_KEY, privateKey.toString());
		keys.put(PUBLIC_KEY, KEY_TYPE + " " + Base64.getEncoder().encodeToString(publicKey));
		return keys;
	}

	/**
	 * True for a public key in OpenSSH form: type, Base64 key of that type, optional comment.
	 */
	public static boolean validatePublicKey(String publicKey) {
		String[] parts = publicKey.trim().split("\\s+");
		if (parts.length < 2) {
			return false;
		}
		try {
			byte[] key = Base64.getDecoder().decode(parts[1]);
			OpenSSHPublicKeyUtil.parsePublicKey(key);
			int typeLength = ByteBuffer.wrap(key).getInt();
			return new String(key, 4, typeLength, StandardCharsets.US_ASCII).equals(parts[0]);
		} catch (RuntimeException e) {
			return false;
		}
	}
}
