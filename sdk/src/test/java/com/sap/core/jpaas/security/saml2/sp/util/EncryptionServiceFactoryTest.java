/*
 * Checks the cipher that the factory builds from a service provider's private key. Encrypting the
 * same value twice gives different bytes, decryption restores the value, and a changed byte makes
 * decryption throw IllegalStateException.
 */
package com.sap.core.jpaas.security.saml2.sp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.security.KeyPairGenerator;
import java.util.Arrays;

import org.junit.Test;

import com.sap.core.jpaas.security.saml2.service.cfg.SAML2LocalSPJPaaSImpl;
import com.sap.core.jpaas.security.utils.encryption.EncryptionService;

public class EncryptionServiceFactoryTest {

	@Test
	public void sessionIdentifierCookieDiffersEachTimeAndRefusesAChangedValue() throws Exception {
		// A fresh RSA private key and a null certificate are enough for the factory here.
		EncryptionService encryptionService = new EncryptionServiceFactory().createFrom(
				new SAML2LocalSPJPaaSImpl("sp", KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate(), null));
		String value = "3f2c1d5e-7a8b-4c9d-8e0f-1a2b3c4d5e6f_9e8d7c6b-5a4f-4e3d-8c2b-1a0f9e8d7c6b";

		byte[] first = encryptionService.encrypt(value);
		// Two encryptions of one value must differ, so each call adds fresh randomness.
		assertFalse(Arrays.equals(first, encryptionService.encrypt(value)));
		assertEquals(value, encryptionService.decrypt(first));

		// Flipping the lowest bit of the middle byte changes one byte only. Decryption must notice
		// it and not return altered text.
		first[first.length / 2] ^= 1;
		try {
			// fail runs only if decrypt returns. Its AssertionError is not an
			// IllegalStateException, so the catch does not swallow it.
			fail("Changed value decrypted to " + encryptionService.decrypt(first));
		} catch (IllegalStateException expected) {
		}
	}
}
