/*
 * Serves a page that starts authentication in a separate browser tab. It reads an HTML template
 * from the classpath and fills in three placeholders: the request URL, a random session
 * identifier, and a random nonce. The identifier, joined with a second random value, is encrypted
 * and sent in a Set-Cookie header. The page nonce goes into a Content-Security-Policy header, and
 * the page itself becomes the body. Every read of the request and every write to the response goes
 * through the callback handler, and the headers are set before the body.
 */
package com.sap.core.jpaas.security.auth.service.session.reuse;

import com.sap.core.jpaas.security.auth.service.cookie.attributes.CookieAttributesService;
import com.sap.core.jpaas.security.utils.encryption.EncryptionService;
import com.sap.engine.lib.security.http.HttpCallback;
import com.sap.engine.lib.security.http.HttpGetterCallback;
import com.sap.engine.lib.security.http.HttpSetterCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeparateTabAuthentication {
	private static final Logger logger = LoggerFactory.getLogger(SeparateTabAuthentication.class);
	
	/**
	 * Used only to encrypt the session identifier cookie value.
	 */
	private EncryptionService encryptionService;
	/**
	 * Every request lookup and response write goes through this handler, wrapped by handle.
	 */
	private CallbackHandler callbackHandler;
	
	public SeparateTabAuthentication(EncryptionService encryptionService, CallbackHandler callbackHandler) {
		this.encryptionService = encryptionService;
		this.callbackHandler = callbackHandler;
	}
	
	/* 
	 * Responds with a page that triggers authentication in a separate tab, together with
	 * an encrypted session identifier cookie and a Content-Security-Policy nonce. */
	public void trigger() throws LoginException {
		// The same nonce is put into the page and into the Content-Security-Policy header, so the
		// policy allows only scripts that carry it.
		String nonceId = generateNonce();
		String sessionIdentifier = generateUniqueId();
		
		String page = loadAuthenticationPage();
		// The URL has quotes, angle brackets, backtick and backslash percent-encoded before it is
		// inserted. A literal replace is used because the URL may contain regex-special
		// characters.
		page = page.replace("@requestURL@", resolveRequestURL());
		// replaceAll treats the replacement as a regex replacement string. A UUID contains only
		// hex digits and hyphens, so no '$' or '\' can alter it.
		page = page.replaceAll("@uniqueId@", sessionIdentifier);
		page = page.replaceAll("@nonceId@", nonceId);
		
		logger.trace("Issuing cookie containing the session identifier.");
		// The cookie and security headers are written before the body, at steps 51 and 54 and then
		// 57.
		issueCookieWithGivenSessionIdentifier(sessionIdentifier);
		
		logger.trace("Sending Content-Security-Header with nonce having value of: [{}].", nonceId);
		sendNonceInContentSecurityHeader(nonceId);
		
		logger.trace("Returning page with the following content: [{}].", page);
		returnPageInResponseBody(page);
		
		logger.debug("Page through which authentication would be triggered, was successfully send.");
	}

	/**
	 * readLine strips line terminators, so the template lines are joined with no newlines. The
	 * reader uses the platform default charset, and any IOException becomes a LoginException
	 * carrying the cause.
	 */
	private String loadAuthenticationPage() throws LoginException {
		StringBuilder page = new StringBuilder();
		
		InputStream pageStream = SeparateTabAuthentication.class.getClassLoader().getResourceAsStream("openAuthenticationTab.html");
		try (BufferedReader pageReader = new BufferedReader(new InputStreamReader(pageStream));) {
			String line = null;
			while ((line = pageReader.readLine()) != null) {
				page.append(line);
			}
		} catch (IOException e) {
			final LoginException le = new LoginException("Failed to load page for new tab authentication.");
			le.initCause(e);
			throw le;
		}
		
		return page.toString();
	}
	
	/**
	 * Query values are URL-encoded first, and markup characters are percent-encoded afterwards.
	 * For example, /a?q=x"y becomes /a?q=x%22y after the first step, because URLEncoder already
	 * turns the quote into %22.
	 */
	private String resolveRequestURL() throws LoginException {
		HttpCallback hc = new HttpGetterCallback();
		hc.setType(HttpCallback.REQUEST_URL);
		handle(hc);
		String requestURL = (String) hc.getValue();
		
		return percentEncodeMarkupCharacters(urlEncodeQueryParamsOf(requestURL));
	}
	
	/**
	 * Percent-encodes characters that could end a quoted value or open markup in the page.
	 */
	private static String percentEncodeMarkupCharacters(String url) {
		// Characters other than the six listed are copied unchanged, so "a<b" becomes "a%3Cb".
		StringBuilder encoded = new StringBuilder(url.length());
		for (char c : url.toCharArray()) {
			switch (c) {
			case '"': encoded.append("%22"); break;
			case '\'': encoded.append("%27"); break;
			case '<': encoded.append("%3C"); break;
			case '>': encoded.append("%3E"); break;
			case '`': encoded.append("%60"); break;
			case '\\': encoded.append("%5C"); break;
			default: encoded.append(c);
			}
		}
		return encoded.toString();
	}
	
	/**
	 * Only values are encoded. Names, and segments without '=', are left as they are. For example,
	 * /p?x=a b&flag&k=b=c gives /p?x=a+b&flag&k=b%3Dc. The value is split at the first '=', and an
	 * already encoded %20 becomes %2520.
	 */
	private String urlEncodeQueryParamsOf(String requestURL) throws LoginException {
		int indexOfQuestionMark = requestURL.indexOf("?");
		if (indexOfQuestionMark == -1) {
			logger.trace("Resolved request URL: [{}]", requestURL);
			return requestURL;
		}
		String queryString = requestURL.substring(indexOfQuestionMark + 1);
		if (queryString.length() == 0) {
			logger.trace("Resolved request URL: [{}]", requestURL);
			return requestURL;
		}
		
		StringBuilder result = new StringBuilder();
		
		// split drops trailing empty segments, so "a=1&" yields just "a=1". An empty middle
		// segment, as in "a&&b", is kept and rebuilt as "a&&b".
		String[] queryParams = queryString.split("&");
		for (String queryParam : queryParams) {
			int indexOfEqualSign = queryParam.indexOf("=");
			if (indexOfEqualSign == -1) {
				result.append(queryParam).append("&");
				continue;
			}
			
			String queryName = queryParam.substring(0, indexOfEqualSign);
			String queryValue = queryParam.substring(indexOfEqualSign + 1);
			
			try {
				result.append(queryName).append("=").append(URLEncoder.encode(queryValue, StandardCharsets.UTF_8.name())).append("&");
			} catch (UnsupportedEncodingException e) {
				final LoginException le = new LoginException("Failed to encode the query parameters in the request URL.");
				le.initCause(e);
				throw le;
			}
		}
		
		queryString = result.toString();
		// Removes the '&' appended after the last parameter.
		if (queryString.length() != 0 && queryString.endsWith("&")) {
			queryString = queryString.substring(0, queryString.length() - 1);
		}
		requestURL = requestURL.substring(0, indexOfQuestionMark);
		return requestURL + "?" + queryString;
	}
	
	/**
	 * Every exception from the handler, checked or not, is rethrown as a LoginException with the
	 * original as its cause.
	 */
	private void handle(HttpCallback callback) throws LoginException {
		try {
			callbackHandler.handle(new Callback[] { callback });
		} catch (Exception e) {
			final LoginException le = new LoginException("Failed to handle callback.");
			le.initCause(e);
			throw le;
		}

	}
	
	/**
	 * A random UUID, which is 36 characters of hex digits and hyphens and contains no underscore.
	 */
	String generateUniqueId() {
		return UUID.randomUUID().toString();
	}
	
	String generateNonce() {
		return UUID.randomUUID().toString();
	}
	
	private void issueCookieWithGivenSessionIdentifier(String sessionIdentifier) throws LoginException {
		// This second random value is separate from the page nonce. It is joined to the identifier
		// as "<id>_<nonce>", and because neither UUID contains '_', splitting on '_' later yields
		// exactly two parts.
		final String nonce = generateNonce();
		String contextPath = resolveServerContextPath();
		String cookieValue = constructEncryptedValueOfSessionIdentifierCookieFrom(sessionIdentifier, nonce);

		String name = "Set-Cookie";
		// The cookie is scoped to the server context path and marked Secure and HttpOnly.
		String value = new StringBuilder("neo_security_session_identifier=").append(cookieValue).append("; Path=").append(contextPath).append("; Secure; HttpOnly").toString();
		
		CookieAttributesService cookieAttributesService = new CookieAttributesService();
		// Partitioned is only ever added when SameSite=None has been added.
		if (cookieAttributesService.isSameSiteAttributeSupported(callbackHandler)) {
			value += "; SameSite=None";
			if (cookieAttributesService.isPartitionedAttributeSupported(callbackHandler)) {
				value += "; Partitioned";
			}
		}
		
		HttpSetterCallback hc = new HttpSetterCallback();
		hc.setType(HttpCallback.HEADER);
		hc.setName(name);
		hc.setValue(value);
		handle(hc);
	}
	
	private String constructEncryptedValueOfSessionIdentifierCookieFrom(String sessionIdentifier, final String nonce) {
		String plainCookieValue = new StringBuilder(sessionIdentifier).append("_").append(nonce).toString();
		byte[] cookieValue = this.encryptionService.encrypt(plainCookieValue);
		// The URL-safe Base64 alphabet avoids '+' and '/' in the cookie value. The decoder in
		// ThirdPartyContextRequest uses the same alphabet.
		return Base64.getUrlEncoder().encodeToString(cookieValue);
	}
	
	private String resolveServerContextPath() throws LoginException {
		HttpCallback hc = new HttpGetterCallback();
		hc.setType(HttpCallback.CONTEXT_PATH);
		this.handle(hc);
		return (String) hc.getValue();
	}
	
	private void sendNonceInContentSecurityHeader(String nonceId) throws LoginException {
		HttpSetterCallback hc = new HttpSetterCallback();
		hc.setType(HttpCallback.HEADER);
		hc.setName("Content-Security-Policy");
		// The result is, for example, script-src 'nonce-<uuid>'. This restricts scripts only,
		// since no other directive is sent.
		hc.setValue(new StringBuilder("script-src 'nonce-").append(nonceId).append("'").toString());
		handle(hc);
	}
	
	/**
	 * This is package-private, and it runs last in trigger, after all headers are set.
	 */
	void returnPageInResponseBody(String responseBody) throws LoginException {
		logger.debug("Setting a response body with content of: [{}]", responseBody);
		HttpSetterCallback hc = new HttpSetterCallback();
		hc.setType(HttpCallback.BODY);
		hc.setValue(responseBody);
		handle(hc);
	}
}
