/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.interfaces.bindings;

import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2Utils;
import com.sap.security.saml2.lib.common.SAML2XML;
import com.sap.security.saml2.lib.interfaces.SAML2SignableToken;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Artifact;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2AuthRequest;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2LogoutRequest;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2LogoutResponse;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2ProtocolToken;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2Response;
import com.sap.engine.lib.xml.signature.crypto.CustomSignature;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

/**
 * A SAML2 message as the HTTP-Redirect binding carries it in a URL's query: deflated, Base64 and
 * URL-encoded, with the relay state and a signature over the query.
 */
public class RedirectPayloadDeflate implements SAML2SignableToken {

	private final String parameterName;
	private final String encodedMessage;
	private final String encodedRelayState;
	private final SAML2ProtocolToken payload;
	private String digestAlgorithm;
	private String encodedSignatureAlgorithm;
	private String encodedSignature;

	/**
	 * The payload of a message to send.
	 */
	public RedirectPayloadDeflate(SAML2ProtocolToken message, String relayState) throws SAML2Exception {
		this.payload = message;
		this.parameterName = message instanceof SAML2Response || message instanceof SAML2LogoutResponse ? "SAMLResponse"
				: "SAMLRequest";
		this.encodedMessage = encode(SAML2Utils.encodeBase64(SAML2XML.deflate(message.generate())));
		this.encodedRelayState = relayState == null ? null : encode(relayState);
	}

	/**
	 * The payload of an artifact to send (parameter SAMLart).
	 */
	public RedirectPayloadDeflate(SAML2Artifact artifact, String relayState) {
		this.payload = null;
		this.parameterName = "SAMLart";
		this.encodedMessage = encode(artifact.getValue());
		this.encodedRelayState = relayState == null ? null : encode(relayState);
	}

	/**
	 * The payload of a received query.
	 *
	 * @return null when the query carries no SAML2 message
	 */
	public static RedirectPayloadDeflate fromQueryString(String query) throws SAML2Exception {
		String name = null;
		String message = null;
		String relayState = null;
		String signatureAlgorithm = null;
		String signature = null;
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int equals = pair.indexOf('=');
			String key = equals < 0 ? pair : pair.substring(0, equals);
			String value = equals < 0 ? "" : pair.substring(equals + 1);
			if ("SAMLRequest".equals(key) || "SAMLResponse".equals(key)) {
				name = key;
				message = value;
			} else if ("RelayState".equals(key)) {
				relayState = value;
			} else if ("SigAlg".equals(key)) {
				signatureAlgorithm = value;
			} else if ("Signature".equals(key)) {
				signature = value;
			}
		}
		return message == null ? null : new RedirectPayloadDeflate(name, message, relayState, signatureAlgorithm, signature);
	}

	private RedirectPayloadDeflate(String parameterName, String encodedMessage, String encodedRelayState,
			String encodedSignatureAlgorithm, String encodedSignature) throws SAML2Exception {
		this.parameterName = parameterName;
		this.encodedMessage = encodedMessage;
		this.encodedRelayState = encodedRelayState;
		this.encodedSignatureAlgorithm = encodedSignatureAlgorithm;
		this.encodedSignature = encodedSignature;
		String xml = SAML2XML.inflate(SAML2Utils.decodeBase64(decode(encodedMessage)));
		String root = SAML2XML.parse(xml).getDocumentElement().getLocalName();
		if ("LogoutRequest".equals(root)) {
			payload = new SAML2LogoutRequest(xml);
		} else if ("LogoutResponse".equals(root)) {
			payload = new SAML2LogoutResponse(xml);
		} else if ("AuthnRequest".equals(root)) {
			payload = new SAML2AuthRequest(xml);
		} else if ("Response".equals(root)) {
			payload = new SAML2Response(xml);
		} else {
			throw new SAML2Exception("Unsupported SAML2 message: " + root);
		}
		payload.parse();
	}

	/**
	 * @return the message carried (SAML2AuthRequest, SAML2LogoutRequest, SAML2LogoutResponse or
	 *         SAML2Response)
	 */
	public Object getSAMLPayload() {
		return payload;
	}

	public String getRelayState() {
		return encodedRelayState == null ? null : decode(encodedRelayState);
	}

	/**
	 * @return the signature algorithm's URI, null when not signed
	 */
	public String getSignatureAlgorithm() {
		return encodedSignatureAlgorithm == null ? null : decode(encodedSignatureAlgorithm);
	}

	/**
	 * @param digestAlgorithm the digest of the signature: a digest URI or a name such as SHA256
	 */
	public void setDigestAlgorithm(String digestAlgorithm) {
		this.digestAlgorithm = digestAlgorithm;
	}

	/**
	 * Signs the query with the key.
	 */
	public void sign(PrivateKey key) throws SAML2Exception {
		encodedSignatureAlgorithm = encode(SAML2XML.signatureAlgorithm(key, digestAlgorithm));
		try {
			Signature signature = Signature.getInstance(CustomSignature.getJCAName(getSignatureAlgorithm()));
			signature.initSign(key);
			signature.update(signedQuery().getBytes(StandardCharsets.UTF_8));
			encodedSignature = encode(SAML2Utils.encodeBase64(signature.sign()));
		} catch (GeneralSecurityException e) {
			throw new SAML2Exception("Could not sign the SAML2 message: " + e.getMessage(), e);
		}
	}

	@Override
	public boolean isSigned() {
		return encodedSignature != null;
	}

	/**
	 * Checks the signature of the query with a key.
	 */
	public void validateSignature(PublicKey key) throws SAML2Exception {
		if (!isSigned()) {
			throw new SAML2Exception("The SAML2 message is not signed.");
		}
		String algorithm = CustomSignature.getJCAName(getSignatureAlgorithm());
		if (algorithm == null) {
			throw new SAML2Exception("Unsupported signature algorithm: " + getSignatureAlgorithm());
		}
		try {
			Signature signature = Signature.getInstance(algorithm);
			signature.initVerify(key);
			signature.update(signedQuery().getBytes(StandardCharsets.UTF_8));
			if (!signature.verify(SAML2Utils.decodeBase64(decode(encodedSignature)))) {
				throw new SAML2Exception("The signature of the SAML2 message is not valid.");
			}
		} catch (GeneralSecurityException e) {
			throw new SAML2Exception("Could not check the signature of the SAML2 message: " + e.getMessage(), e);
		}
	}

	private String signedQuery() {
		StringBuilder query = new StringBuilder(parameterName).append('=').append(encodedMessage);
		if (encodedRelayState != null) {
			query.append("&RelayState=").append(encodedRelayState);
		}
		return query.append("&SigAlg=").append(encodedSignatureAlgorithm).toString();
	}

	/**
	 * @return the query: the message, the relay state and the signature
	 */
	public String toQueryString() {
		if (!isSigned()) {
			StringBuilder query = new StringBuilder(parameterName).append('=').append(encodedMessage);
			return encodedRelayState == null ? query.toString() : query.append("&RelayState=").append(encodedRelayState).toString();
		}
		return signedQuery() + "&Signature=" + encodedSignature;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
