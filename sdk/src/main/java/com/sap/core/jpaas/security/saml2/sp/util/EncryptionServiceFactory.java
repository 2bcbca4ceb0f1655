package com.sap.core.jpaas.security.saml2.sp.util;

import com.sap.core.jpaas.security.saml2.service.cfg.SAML2LocalSPJPaaSImpl;
import com.sap.core.jpaas.security.saml2.sp.exception.SAML2JPaaSException;
import com.sap.core.jpaas.security.utils.encryption.EncryptionService;
import com.sap.security.saml2.cfg.exceptions.SAML2ConfigurationException;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalSP;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;

/**
 * Factory for producing instances of {@link EncryptionService} based on the private key configured for encryption
 * of the SAML2 local service provider.
 */
public class EncryptionServiceFactory
{
	private static final int KEY_OFFSET = 0;
	private static final int KEY_LENGTH = 16;
	private static final int INITIALIZATION_VECTOR_OFFSET = 16;
	private static final int INITIALIZATION_VECTOR_LENGTH = 16;

	/**
	 * Create an {@link EncryptionService} using the private key for encryption configured for the SAML2 local service
	 * provider.
	 *
	 * @param localSP
	 *            The SAML2 local service provider providing the private key for encryption.
	 * @return the created {@link EncryptionService}
	 * @throws SAML2JPaaSException
	 *             if no private key for encryption is configured
	 * @throws SAML2ConfigurationException
	 */
	public EncryptionService createFrom(SAML2LocalSPJPaaSImpl localSP)
			throws SAML2JPaaSException, SAML2ConfigurationException
	{
		return new EncryptionService(createSymmetricKeyFrom(localSP), createInitializationVectorFrom(localSP));
	}

	private byte[] createSymmetricKeyFrom(SAML2LocalSP localSP)
			throws SAML2JPaaSException, SAML2ConfigurationException
	{
		final PrivateKey privateKey = localSP.getPrivateKeyForEncryption();
		if(privateKey == null)
		{
			throw new SAML2JPaaSException(
					"Could not generate symmetric key, because the private key for encryption is not configured");
		}

		final byte[] bytes = new byte[KEY_LENGTH];

		System.arraycopy(digestOf(privateKey), KEY_OFFSET, bytes, 0, KEY_LENGTH);

		return bytes;
	}

	private byte[] createInitializationVectorFrom(SAML2LocalSP localSP)
			throws SAML2JPaaSException, SAML2ConfigurationException
	{

		final PrivateKey privateKey = localSP.getPrivateKeyForEncryption();
		if(privateKey == null)
		{
			throw new SAML2JPaaSException(
					"Could not generate initialization vector, because the private key for encryption is not configured");
		}

		final byte[] bytes = new byte[INITIALIZATION_VECTOR_LENGTH];

		System.arraycopy(digestOf(privateKey), INITIALIZATION_VECTOR_OFFSET, bytes, 0, INITIALIZATION_VECTOR_LENGTH);

		return bytes;

	}

	private static byte[] digestOf(PrivateKey privateKey)
	{
		try
		{
			return MessageDigest.getInstance("SHA-256").digest(privateKey.getEncoded());
		}
		catch(NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
