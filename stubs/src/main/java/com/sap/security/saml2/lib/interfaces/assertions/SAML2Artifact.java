/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.interfaces.assertions;

import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2Utils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * A SAML2 artifact (type 0x0004): the endpoint index, the SHA-1 of the issuer's entity ID and a
 * random message handle, Base64-encoded; it stands for a message the receiver resolves from the
 * issuer.
 */
public class SAML2Artifact {

	private static final SecureRandom RANDOM = new SecureRandom();

	private final String value;
	private final int endpointIndex;
	private final byte[] sourceID = new byte[20];

	/**
	 * An artifact read from its Base64 text.
	 */
	public SAML2Artifact(String value) throws SAML2Exception {
		byte[] bytes = SAML2Utils.decodeBase64(value);
		if (bytes.length != 44 || bytes[0] != 0 || bytes[1] != 4) {
			throw new SAML2Exception("Not a SAML2 artifact of type 4: " + value);
		}
		this.value = value;
		this.endpointIndex = ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
		System.arraycopy(bytes, 4, sourceID, 0, 20);
	}

	/**
	 * A new artifact for a message of the issuer.
	 */
	public static SAML2Artifact create(int endpointIndex, String issuer) throws SAML2Exception {
		try {
			byte[] handle = new byte[20];
			RANDOM.nextBytes(handle);
			ByteBuffer bytes = ByteBuffer.allocate(44).putShort((short) 4).putShort((short) endpointIndex)
					.put(MessageDigest.getInstance("SHA-1").digest(issuer.getBytes("UTF-8"))).put(handle);
			return new SAML2Artifact(SAML2Utils.encodeBase64(bytes.array()));
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new SAML2Exception(e);
		}
	}

	public int getEndpointIndex() {
		return endpointIndex;
	}

	public byte[] getSourceID() {
		return sourceID.clone();
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
