package com.sap.core.connectivity.tunnel.client.certificate;

import java.io.ByteArrayInputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.xml.bind.DatatypeConverter;

/**
 * Helper class used for converting the pem-encoded private key and certificate
 * to {@link PrivateKey} and {@link X509Certificate} correspondingly
 */
public class PemToKeyCertificateConverter {

	public PrivateKey getPrivateKeyFromPem(final String algorithm, final String pem)
			throws NoSuchAlgorithmException, InvalidKeySpecException {
		final String privateKeyPem = getPrivateKeyPemPart(algorithm, pem);
		final byte[] encoded = DatatypeConverter.parseBase64Binary(privateKeyPem);
		final PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(encoded);
		final KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
		return keyFactory.generatePrivate(keySpec);
	}

	public X509Certificate getCertificateFromPem(final String pem) throws CertificateException {
		final String pemForCertificate = getCertificatePemPart(pem);
		final byte[] encoded = DatatypeConverter.parseBase64Binary(pemForCertificate);
		final CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
		return (X509Certificate) certificateFactory
				.generateCertificate(new ByteArrayInputStream(encoded));
	}

	private String getPrivateKeyPemPart(final String algorithm, final String pem) {
		final String prefix = String.format("-----BEGIN %s PRIVATE KEY-----", algorithm);
		final String suffix = String.format("-----END %s PRIVATE KEY-----", algorithm);
		return substring(pem, prefix, suffix);
	}

	private String getCertificatePemPart(final String pem) {
		return substring(pem, "-----BEGIN CERTIFICATE-----", "-----END CERTIFICATE-----");
	}

	private String substring(final String source, final String prefix, final String suffix) {
		final int prefixIndex = source.indexOf(prefix);
		final int suffixIndex = source.indexOf(suffix);
		return source.substring(prefixIndex + prefix.length(), suffixIndex);
	}

}
