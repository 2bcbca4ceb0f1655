/*
 * Stand-in for the server's XML-signature library (com.sap.engine.lib.xml.signature, not
 * published): only the members the kit calls.
 */
package com.sap.engine.lib.xml.signature.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.HashMap;
import java.util.Map;

/**
 * A signature algorithm of XML signature, done by the JDK's java.security.Signature.
 */
public class CustomSignature extends Reusable {

	private static final Map<String, String> JCA_NAMES = new HashMap<String, String>();

	static {
		JCA_NAMES.put("http://www.w3.org/2000/09/xmldsig#rsa-sha1", "SHA1withRSA");
		JCA_NAMES.put("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256", "SHA256withRSA");
		JCA_NAMES.put("http://www.w3.org/2001/04/xmldsig-more#rsa-sha384", "SHA384withRSA");
		JCA_NAMES.put("http://www.w3.org/2001/04/xmldsig-more#rsa-sha512", "SHA512withRSA");
		JCA_NAMES.put("http://www.w3.org/2000/09/xmldsig#dsa-sha1", "SHA1withDSA");
		JCA_NAMES.put("http://www.w3.org/2009/xmldsig11#dsa-sha256", "SHA256withDSA");
		JCA_NAMES.put("http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha256", "SHA256withECDSA");
	}

	private final Signature signature;

	CustomSignature(String algorithmURI) throws NoSuchAlgorithmException {
		String name = JCA_NAMES.get(algorithmURI);
		if (name == null) {
			throw new NoSuchAlgorithmException("Unsupported signature algorithm: " + algorithmURI);
		}
		signature = Signature.getInstance(name);
	}

	/**
	 * @return the JCA name of an XML-signature algorithm URI, null for an unknown one
	 */
	public static String getJCAName(String algorithmURI) {
		return JCA_NAMES.get(algorithmURI);
	}

	public void initSign(PrivateKey key) throws InvalidKeyException {
		signature.initSign(key);
	}

	public void initVerify(PublicKey key) throws InvalidKeyException {
		signature.initVerify(key);
	}

	public void update(byte[] data) throws SignatureException {
		signature.update(data);
	}

	public byte[] sign() throws SignatureException {
		return signature.sign();
	}

	public boolean verify(byte[] signatureValue) throws SignatureException {
		return signature.verify(signatureValue);
	}
}
