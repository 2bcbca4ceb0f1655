/*
 * Checks a request made in a third-party context against the encrypted session identifier cookie
 * issued by SeparateTabAuthentication. The cookie value is Base64-URL-decoded, decrypted and split
 * into "<id>_<nonce>", and its first part is compared with the identifier received in the request.
 * A wrong format, a mismatch or a decryption failure clears the cookie with an expired Set-Cookie
 * header that has the same name, path and SameSite/Partitioned handling. A request parameter also
 * decides whether a new authentication challenge should be skipped. Request access, logging and
 * callback handling come from RequestFacade.
 */
package com.sap.core.jpaas.security.auth.service.session.reuse;

import com.sap.core.jpaas.security.auth.service.cookie.attributes.CookieAttributesService;
import com.sap.core.jpaas.security.utils.encryption.EncryptionService;
import com.sap.engine.lib.security.http.HttpCallback;
import com.sap.engine.lib.security.http.HttpGetterCallback;
import com.sap.engine.lib.security.http.HttpSetterCallback;

import java.util.Base64;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

public class ThirdPartyContextRequest extends RequestFacade {
	public ThirdPartyContextRequest(CallbackHandler callbackHandler) { 
		super(callbackHandler);
	}
	
	/* Checks whether the session identifier received in the request matches the one stored
	 * in the encrypted session identifier cookie; on mismatch or failure the cookie is cleared. */
	public boolean somebodyTriesToHijackUserSession(EncryptionService encryptionService) throws LoginException {	
		final String receivedSessionIdentifier = extractSessionIdentifier();
		
		final String sessionIdentifierCookieValue = extractSessionIdentifierCookieValue();
		// When the cookie is absent, the method reports true without clearing, since there is
		// nothing to clear.
		if (sessionIdentifierCookieValue == null) {
			logger.warn("There is no session identifier cookie in the request.");
			return true;
		}
		// Decoding runs before the try block, so an IllegalArgumentException for malformed Base64
		// reaches the caller and the cookie stays.
		final byte[] base64URLDecodedSessionIdentifierCookieValue = base64URLDecode(sessionIdentifierCookieValue.getBytes());
		
		try {
			final String decryptedSessionIdentifierCookieValue = encryptionService.decrypt(base64URLDecodedSessionIdentifierCookieValue);
			logger.trace("Decrypted session identifier: [{}].", decryptedSessionIdentifierCookieValue);
			
			String[] sessionIdentifierAndNonce = decryptedSessionIdentifierCookieValue.split("_");
			// Values such as "abc" (one part) or "a_b_c" (three parts) end up here.
			if (sessionIdentifierAndNonce.length != 2) { // e.g. cookie value does not contain the expected <sessionIdentifier>_<nonce> format
				logger.warn("Decrypted value do not contain the expected format.");
				clearSessionIdentifierCookie();
				return true;
			}
			final String sessionIdentifier = sessionIdentifierAndNonce[0];
			// If no identifier was received, equals(null) is false, so the request counts as a
			// mismatch.
			if (sessionIdentifier.equals(receivedSessionIdentifier)) {
				logger.debug("Received session identifier is the one we expect.");
				return false;
			} else {
				logger.debug("Received session identifier is not the one we expect.");
				clearSessionIdentifierCookie();
				return true;
			}
		} catch (Exception e) {
			logger.warn("Failed to decrypt session identifier cookie value.", e);
			clearSessionIdentifierCookie();
			return true;
		}
	}
	
	private byte[] base64URLDecode(byte[] value) {
		return Base64.getUrlDecoder().decode(value);
	}
	
	/**
	 * The caller treats a null result as a missing cookie.
	 */
	private String extractSessionIdentifierCookieValue() throws LoginException {
		HttpCallback hc = new HttpGetterCallback();
		hc.setType(HttpCallback.COOKIE);
		hc.setName("neo_security_session_identifier");
		
		handle(hc);
		
		return (String) hc.getValue();
	}
	
	void clearSessionIdentifierCookie() throws LoginException {
		HttpCallback hc = new HttpSetterCallback();
		
		final String serverContextPath = resolveServerContextPath();
		// Max-Age=0 and an Expires date in the past make browsers drop the cookie. Name and Path
		// must match the issued cookie for it to be replaced.
		String value = 
				new StringBuilder("neo_security_session_identifier=0; Max-Age=0; Expires=Thu, 01-Jan-1970 00:00:10 GMT; HttpOnly; Secure; Path=")
					.append(serverContextPath).toString();
		
		CookieAttributesService cookieAttributesService = new CookieAttributesService();
		if (cookieAttributesService.isSameSiteAttributeSupported(callbackHandler)) {
			value += "; SameSite=None";
			if (cookieAttributesService.isPartitionedAttributeSupported(callbackHandler)) {
				value += "; Partitioned";
			}
		}
		
		hc.setType(HttpCallback.HEADER);
		hc.setName("Set-Cookie");
		hc.setValue(value);
		
		this.handle(hc);
	}
	
	/**
	 * The match is exact and case-sensitive, so null, "TRUE" or "1" all give false.
	 */
	public boolean shouldNotResultInNewAuthenticationChallenge() throws LoginException {
		String doNotTriggerAuthenticationParamValue = extractParameterWithName("com.sap.cloud.security.do.not.trigger.authentication");
		logger.trace("Do not trigger authentication param value: [{}].", doNotTriggerAuthenticationParamValue);
		return "true".equals(doNotTriggerAuthenticationParamValue);
	}
}
