/*
 * Issues and checks SAML request ids of the form "<uuid>-<mac>", where the mac is an HMAC-SHA256
 * of the uuid under a key generated once inside a lazily created singleton. generateId hashes a
 * fresh UUID and appends the hash in a modified Base64 form. validateRequestId recomputes the hash
 * from the text before the last dash and compares the two. The key lives only in this object's
 * memory, so an id validates only against the same singleton that issued it; once a new instance
 * exists, older ids fail. One Mac is shared by all callers, so every use of it goes through a
 * synchronized method.
 */
package com.sap.core.jpaas.security.saml2.sp.loginmodule;

import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalSP;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2Utils;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.security.auth.login.LoginException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates a request Id for SAML2 SP-initiated SSO request
 * 
 * Request Id consists of unique UUID string and signature of this string
 */
public class RequestIdFactory {

	private final Logger logger = LoggerFactory.getLogger(RequestIdFactory.class);

	/**
	 * Created on first use under the class lock in getRequestIdFactory and kept for the rest of
	 * the class's lifetime.
	 */
	private static RequestIdFactory factory;

	/**
	 * Holds state between update and doFinal, so it is only touched through the synchronized
	 * generageHMAC.
	 */
	private Mac mac = null;

	private RequestIdFactory() {
		KeyGenerator kg;
		try {
			// If either algorithm is missing or the key is rejected, the constructor throws, the
			// factory field stays null, and the next getRequestIdFactory call tries again.
			kg = KeyGenerator.getInstance("HmacSHA256");

			SecretKey sk =  kg.generateKey();
			this.mac = Mac.getInstance("HmacSHA256");
			mac.init(sk);

		} catch (NoSuchAlgorithmException e) {
			logger.error("NoSuchAlgorithmException - error accured while initialiate SAML2 request id factory", e);
			throw new RuntimeException(e);
		} catch (InvalidKeyException e) {
			logger.error("InvalidKeyException - error accured while initialiate SAML2 request id factory", e);
			throw new RuntimeException(e);
		}
	}

	public static synchronized RequestIdFactory getRequestIdFactory() {
		if (factory == null) {
			factory = new RequestIdFactory();
		}
		return factory;
	}

	public String generateId() {
		try {
			String id = SAML2Utils.generateUUID();
			byte[] hash = generageHMAC(id.getBytes(Charset.forName("UTF-8")));
			// Example: HMAC-SHA256 gives 32 bytes, standard Base64 makes 44 characters ending in
			// one '=', and trimming leaves a 43-character hash after the dash.
			String result = id + "-" + modifiedBase64Encode(hash);
			if (logger.isDebugEnabled()) {
				logger.debug("Request id generated " + result);
			}
			return result;
		} catch (SAML2Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Base64 encoding with '+' and '/' replaced and trailing padding removed
	 */
	private String modifiedBase64Encode(byte[] toEncode) throws SAML2Exception {
		String result = SAML2Utils.encodeBase64(toEncode);
		// Base64 output never contains '-', so after this swap the last dash in an id always
		// separates the UUID from the hash, even when the UUID itself contains dashes.
		result = result.replace('+', '.').replace('/', '_');
		if (result.endsWith("=="))
			result = result.substring(0, result.length() - 2);
		else if (result.endsWith("="))
			result = result.substring(0, result.length() - 1);
		return result;
	}

	/**
	 * doFinal resets the Mac after each call, so consecutive ids are hashed independently.
	 */
	private synchronized byte[] generageHMAC(byte[] input) {
		return mac.doFinal(input);
	}

	public void validateRequestId(String requestId, SAML2LocalSP localSP) throws LoginException {
		checkSign(requestId);
		if (logger.isDebugEnabled()) {
			logger.debug("Request id requestId validated successfully " + requestId);
		}
	}

	private void checkSign(String requestId) throws LoginException {
		// A null id, or one with no dash, cannot hold a hash and is rejected before any splitting.
		if ((requestId == null) || (requestId.indexOf('-') == -1)) {
			throw new LoginException("Invalid request id: " + requestId);
		}

		// The split uses the last dash because the UUID part can itself contain dashes.
		String uuid = requestId.substring(0, requestId.lastIndexOf('-'));
		String hash = requestId.substring(requestId.lastIndexOf('-') + 1);

		byte[] expectedHMAC = generageHMAC(uuid.getBytes(Charset.forName("UTF-8")));
		try {
			String expectedHash = modifiedBase64Encode(expectedHMAC);

			if (!hash.equals(expectedHash)) {
				throw new LoginException("Invalid request id, wrong origin: " + requestId);
			}
		} catch (SAML2Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Error occured while validate signature of id " + requestId, e);
			}
			// Only the message of the encoding error is kept; the cause is logged at debug level
			// and then dropped.
			throw new LoginException(e.getMessage());
		}
	}
}
