/*
 * Builds, reads and expires the cookies that carry SAML relay state for a login round trip.
 * generateCookieValue joins base64-encoded key=value pairs (random part, application URL, request
 * id, timestamp, proxy flag) with semicolons. It AES-encrypts that text with a key and IV cut from
 * the local SP's encryption private key, then base64- and URL-encodes it;
 * parseRelayStateCookieValue reverses these steps into a map. Most operations come in two forms:
 * one talks to the request through a CallbackHandler with HTTP getter/setter callbacks, the other
 * uses the servlet request and response directly and writes raw set-cookie headers. Both forms
 * share one attribute builder, with the cookie domain resolved per host from the shared tenant
 * session cookie configuration.
 */
package com.sap.core.jpaas.security.saml2.sp.util;

import com.sap.core.jpaas.security.auth.service.P3PHeaderHandler;
import com.sap.core.jpaas.security.auth.service.TenantSessionCookieConfigration;
import com.sap.core.jpaas.security.saml2.sp.exception.SAML2JPaaSException;
import com.sap.core.jpaas.security.utils.javax.JavaxHttpServletResponse;
import com.sap.engine.lib.security.http.HttpCallback;
import com.sap.engine.lib.security.http.HttpGetterCallback;
import com.sap.engine.lib.security.http.HttpSetterCallback;
import com.sap.security.auth.callback.ExtractCookiesCallback;
import com.sap.security.saml2.cfg.exceptions.SAML2ConfigurationException;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalSP;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2Utils;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RelayStateUtil {

	/**
	 * Used as a cookie value followed by attributes: Max-Age zero and an expiry in the past make
	 * the browser drop the cookie. Deletion only matches when Domain and Path equal those used at
	 * creation, which is why every caller appends the generated attributes after it.
	 */
	private static final String BEGINNING_OF_TIME = "0; Max-Age=0; Expires=Thu, 01-Jan-1970 00:00:10 GMT";
	/**
	 * Serves two purposes: 20 random letters in relay state names ("rs" plus 20 gives 22
	 * characters) and 20 random bytes at the start of each encrypted cookie value.
	 */
	private static final int DEFAULT_LENGTH = 20;
	/**
	 * Shared generator used only by randomString for relay state names.
	 */
	private static final SecureRandom random = new SecureRandom();
	// original application URL cookie name prefix
	private final static String COOKIE_NAME_PREFIX = "ouc";
	private static final Logger logger = LoggerFactory.getLogger(RelayStateUtil.class);
	
	/**
	 * Singleton taken once at class load and shared by all methods; supplies the cookie domain for
	 * a host, all matching domains, and the tenant cookie name prefix.
	 */
	private static TenantSessionCookieConfigration tenantSessionCookieConfig = TenantSessionCookieConfigration.getInstance();


	/**
	 * Callback form: reads the request URL through a REQUEST_URL callback, encrypts it with the
	 * request id (proxy flag always false), appends attributes, and sets a cookie named by
	 * relayState. Any failure, including a missing encryption key, is logged only at trace level,
	 * so the caller continues and no cookie is set.
	 */
	public static void setRelayStateCookie(CallbackHandler callbackHandler, String relayState, SAML2LocalSP localSP, String requestId) {
		HttpGetterCallback requestUrlCallback = new HttpGetterCallback();
		requestUrlCallback.setType(HttpCallback.REQUEST_URL);
		try {
			callbackHandler.handle(new Callback[] { requestUrlCallback });
			String requestUrl = (String) requestUrlCallback.getValue();
			if (logger.isDebugEnabled()) {
				logger.debug("Url that will be put in relay state: " + requestUrl);
			}
			String relayStateCookieValue = generateCookieValue(requestUrl, requestId, false,
					localSP);
			// Attributes need a second round of callbacks for the server name and secure flag.
			relayStateCookieValue += generateRelayStateCookieAttributes(callbackHandler);
			logger.debug("Relay State Cookie Value: {}", relayStateCookieValue);
			HttpSetterCallback cookieCallback = new HttpSetterCallback();
			cookieCallback.setType(HttpCallback.COOKIE);
			cookieCallback.setName(relayState);
			cookieCallback.setValue(relayStateCookieValue);
			callbackHandler.handle(new Callback[] { cookieCallback });
		} catch (Exception e) {
			logger.trace("Unable to set RelayState cookie", e);
		}
	}

	/**
	 * Servlet form: the URL comes from the caller, not from the request. The domain is resolved
	 * from the server name, and the header is written raw, so the encrypted value goes out exactly
	 * as generateCookieValue produced it. Failures are logged at trace level and swallowed.
	 */
	public static void setRelayStateCookie(HttpServletRequest request, HttpServletResponse response, String requestId, SAML2LocalSP localSP,
			String relayState, String requestUrl) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Url that will be put in relay state: " + requestUrl);
			}
			String relayStateCookieValue = generateCookieValue(requestUrl, requestId, false, localSP);
			String host = request.getServerName();
			String domain = tenantSessionCookieConfig.getDomain(host);
			relayStateCookieValue += generateRelayStateCookieAttributes(request, domain);
			logger.debug("Relay State Cookie Value: {}", relayStateCookieValue);
			response.addHeader("set-cookie", relayState + "=" + relayStateCookieValue);
		} catch (Exception e) {
			logger.trace("Unable to set RelayState cookie", e);
		}
	}

	/**
	 * Reading and expiring happen in one handle call, so the expiring cookie is queued before
	 * parsing starts and is sent even if decryption later fails. Returns the parsed map, or null
	 * when the cookie is absent or anything throws; in the error case both the exception and the
	 * "no cookie" message are logged.
	 */
	public static HashMap<String, String> removeRelayStateCookie(CallbackHandler callbackHandler, String relayState, SAML2LocalSP localSP) {
		HttpGetterCallback cookieGetterCallback = new HttpGetterCallback();
		cookieGetterCallback.setType(HttpCallback.COOKIE);
		cookieGetterCallback.setName(relayState);
		HttpSetterCallback cookieSetterCallback = new HttpSetterCallback();
		cookieSetterCallback.setType(HttpCallback.COOKIE);
		cookieSetterCallback.setName(relayState);
		cookieSetterCallback.setValue(BEGINNING_OF_TIME + generateRelayStateCookieAttributes(callbackHandler));
		try {
			callbackHandler.handle(new Callback[] { cookieGetterCallback, cookieSetterCallback });
			String cookie = (String) cookieGetterCallback.getValue();
			if (cookie != null) {
				return parseRelayStateCookieValue(cookie, localSP);
			}
		} catch (Exception e) {
			logger.error("Unable to remove RelayState cookie", e);
		}
		logger.error("No cookie found for name " + relayState);
		return null;
	}

	/**
	 * Works on a companion cookie named relayState + "_anchor" that holds the anchor part of the
	 * application URL. It is read and expired in the same way, but its value is only URL-decoded
	 * as UTF-8, not decrypted. Returns null when the cookie is absent or on any error.
	 */
	public static String retrieveURLAnchorPart(CallbackHandler callbackHandler, String relayState) {
		HttpGetterCallback cookieGetterCallback = new HttpGetterCallback();
		cookieGetterCallback.setType(HttpCallback.COOKIE);
		cookieGetterCallback.setName(relayState + "_anchor");
		HttpSetterCallback cookieSetterCallback = new HttpSetterCallback();
		cookieSetterCallback.setType(HttpCallback.COOKIE);
		cookieSetterCallback.setName(relayState + "_anchor");
		cookieSetterCallback.setValue(BEGINNING_OF_TIME + generateRelayStateCookieAttributes(callbackHandler));
		try {
			callbackHandler.handle(new Callback[] { cookieGetterCallback, cookieSetterCallback });
			String cookie = (String) cookieGetterCallback.getValue();
			if (cookie == null) {
				return null;
			}
			// decode the cookie
			String anchorPart = URLDecoder.decode(cookie, "utf-8");

			if (logger.isDebugEnabled()) {
				logger.debug("Retrived anchor part: " + anchorPart);
			}
			return anchorPart;
		} catch (Exception e) {
			logger.error("Unable to retrieve anchor part from application URL", e);
		}
		return null;
	}

	/**
	 * Servlet removal for the single domain configured for this host; the P3P header handling is
	 * applied to the same response.
	 */
	public static void removeRelayStateCookie(HttpServletRequest request, HttpServletResponse response, String relayState) {
		String host = request.getServerName();
		String domain = tenantSessionCookieConfig.getDomain(host);

		response.addHeader("set-cookie", relayState + "=" + BEGINNING_OF_TIME + generateRelayStateCookieAttributes(request, domain));

		// handle P3P Header
		P3PHeaderHandler.handleP3PHeader(new JavaxHttpServletResponse(response));
	}

	/**
	 * A cookie set with one Domain attribute and the same name without it are separate cookies in
	 * the browser, so one expiring header is sent per variant. For example, two matching domains
	 * produce three set-cookie headers: one without Domain and one per domain.
	 */
	public static void removeRelayStateCookieForAllMatchingDomains(HttpServletRequest request, HttpServletResponse response,
			String relayState) {
		// a null value domain removes the cookie set without a Domain attribute for the host
		response.addHeader("set-cookie", relayState + "=" + BEGINNING_OF_TIME + generateRelayStateCookieAttributes(request, null));

		// handle P3P Header
		P3PHeaderHandler.handleP3PHeader(new JavaxHttpServletResponse(response));

		String host = request.getServerName();
		Set<String> domains = tenantSessionCookieConfig.getAllMatchingDomains(host);

		// remove relay state cookies for each matching domain
		if (domains != null) {
			for (String domain : domains) {
				response.addHeader("set-cookie", relayState + "=" + BEGINNING_OF_TIME + generateRelayStateCookieAttributes(request, domain));
			}
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("No matching domains were found for host: " + host);
			}
		}
	}

	/**
	 * Expires every request cookie whose name contains the configured prefix anywhere in it, not
	 * just at the start. Errors are logged, not thrown, so logout processing goes on.
	 */
	public static void removeTenantCookies(HttpServletRequest request, HttpServletResponse response) {
		try {
			String cookieNamePrefix = tenantSessionCookieConfig.getCookieNamePrefix();

			if (logger.isDebugEnabled()) {
				logger.debug("Removing tenant session cookie: " + cookieNamePrefix);
			}

			Cookie[] cookies = request.getCookies();

			if (cookies == null) {
				if (logger.isDebugEnabled()) {
					logger.debug("There are not tenant cookies found in the request.");
				}

				return;
			}

			for (Cookie cookie : cookies) {
				if (cookie.getName().contains(cookieNamePrefix)) {
					removeTenantCookie(request, response, cookie.getName());
				}
			}

		} catch (Exception e) {
			logger.error("Problem while removing tenant session cookie. Problems may occur with SingleLogout later on.", e);
		}
	}

	/**
	 * Uses the servlet Cookie API rather than a raw header: value "0", Path "/", HttpOnly and
	 * Max-Age 0. Domain is set only when one is configured for the host, and Secure only on a
	 * secure connection. P3P handling runs once per call, so removing n cookies applies it n
	 * times.
	 */
	public static void removeTenantCookie(HttpServletRequest request, HttpServletResponse response, String cookieName) {
		Cookie cookie = new Cookie(cookieName, "0");

		// Invalidate cookie
		cookie.setValue("0");
		cookie.setPath("/");
		cookie.setHttpOnly(true);
		cookie.setMaxAge(0);
		String domain = tenantSessionCookieConfig.getDomain(request.getServerName());
		if (domain != null) {
			cookie.setDomain(domain);
		}

		// check if connection is secure
		if (request.isSecure()) {
			cookie.setSecure(true);
		}

		// remove cookie and pass it to the browser
		response.addCookie(cookie);

		// handle P3P Header
		P3PHeaderHandler.handleP3PHeader(new JavaxHttpServletResponse(response));

		logger.debug("Removing tenant cookie with name: {} and domain {}", cookieName, cookie.getDomain());
	}

	/**
	 * Yields "rs" followed by 20 random lowercase letters, e.g. 22 characters in all.
	 */
	public static String generateRandomRelayStateString() {
		return randomString(DEFAULT_LENGTH);
	}

	/**
	 * Name lookup ignores case. A missing cookie yields null with a warning, while a cookie that
	 * cannot be decrypted throws SAML2JPaaSException.
	 */
	public static HashMap<String, String> retrieveRelayStateValue(HttpServletRequest request, SAML2LocalSP localSP, String relayState)
			throws SAML2Exception, SAML2JPaaSException {
		String cookieValue = RelayStateUtil.retrieveCookieWithName(request, relayState);
		return parseRelayStateCookieValue(cookieValue, localSP);
	}
	
	/**
	 * Returns the value of the first cookie whose name matches ignoring case; null when the
	 * request has no cookies or none match.
	 */
	private static String retrieveCookieWithName(HttpServletRequest request, String cookieName) {
		Cookie[] cookies = request.getCookies();
		if (cookies == null) {
			return null;
		}
		for (Cookie cookie : cookies) {
			if (cookie.getName().equalsIgnoreCase(cookieName)) {
				return cookie.getValue();
			}
		}
		return null;
	}

	/**
	 * Housekeeping: extracts request cookies through a callback and unwraps each wrapper to its
	 * servlet Cookie. It then expires those that listOldCookies selects. An exception stops the
	 * loop and is logged, so cookies after the failing one stay.
	 */
	public static void removeOldCookies(CallbackHandler callbackHandler, SAML2LocalSP localSP) {
		ExtractCookiesCallback cookiesCallback = new ExtractCookiesCallback();
		try {
			callbackHandler.handle(new Callback[] { cookiesCallback });
			Object[] extracted = cookiesCallback.getCookies();
			// A null extraction stays null, which makes listOldCookies return an empty list.
			Cookie[] cookies = extracted == null ? null : new Cookie[extracted.length];
			for (int i = 0; cookies != null && i < extracted.length; i++) {
				cookies[i] = (Cookie) ((com.sap.core.jpaas.security.utils.servlet.http.Cookie) extracted[i]).originalCookie();
			}
			List<Cookie> oldCookies = RelayStateUtil.listOldCookies(cookies, localSP);
			for (Cookie cookie : oldCookies) {
				removeCookie(callbackHandler, cookie);
			}

		} catch (Exception e) {
			logger.error("Unable to remove old relaystate cookies", e);
		}
	}

	/**
	 * Does nothing unless the request carries at least 10 cookies. Candidates are names starting
	 * with "ouc" or "mds"; a candidate is old when its decrypted timestamp is more than 60 s in
	 * the past. A zero timestamp, meaning none was stored, is never selected. Decryption failures
	 * are logged per cookie and skipped; any other exception ends the scan, and the partial list
	 * is still returned.
	 */
	public static List<Cookie> listOldCookies(Cookie[] allCookies, SAML2LocalSP localSP) {
		List<Cookie> result = new ArrayList<Cookie>();
		try {
			// if there are no cookies or just few, do nothing
			if (allCookies == null) {
				return result;
			}
			if (allCookies.length < 10) {
				return result;
			}
			for (Cookie cookie : allCookies) {
				// if this is not relaystate cookie, skip it
				if (cookie == null || !(isOriginalUrlCookieName(cookie.getName()) || isMdsRelayStateCookieName(cookie.getName()))) {
					continue;
				}
				try {
					long timestamp = extractRelayCookieCreationTime(localSP, cookie);
					if (timestamp != 0) {
						// 60 * 1000 ms is one minute: a cookie stamped at 1,000,000 ms becomes old
						// once the clock passes 1,060,000 ms.
						long maxLifeTime = timestamp + (60 * 1000);
						if (maxLifeTime < System.currentTimeMillis()) {
							result.add(cookie);
						}
					}
				} catch (SAML2JPaaSException exception) {
					logger.warn("Failed to extract relay state creation time.", exception);
				}
			}
		} catch (Exception e) {
			logger.error("Unable to list old relaystate cookies", e);
		}
		return result;
	}

	/**
	 * Expires a cookie by name only, using attributes derived from the current request's host and
	 * secure flag.
	 */
	private static void removeCookie(CallbackHandler callbackHandler, Cookie cookie) throws IOException, UnsupportedCallbackException {
		HttpSetterCallback cookieSetterCallback = new HttpSetterCallback();
		cookieSetterCallback.setType(HttpCallback.COOKIE);
		cookieSetterCallback.setName(cookie.getName());
		cookieSetterCallback.setValue(BEGINNING_OF_TIME + generateRelayStateCookieAttributes(callbackHandler));
		callbackHandler.handle(new Callback[] { cookieSetterCallback });
	}

	/**
	 * Returns 0 when the map is null or lacks "timestamp"; a non-numeric timestamp throws
	 * NumberFormatException to the caller.
	 */
	private static long extractRelayCookieCreationTime(SAML2LocalSP localSP, Cookie cookie) throws SAML2JPaaSException, SAML2Exception {
		String relayStateCookieTimestamp;
		long timestamp = 0;
		HashMap<String, String> relayStateCookieValues = parseRelayStateCookieValue(cookie.getValue(), localSP);
		if (relayStateCookieValues != null) {
			relayStateCookieTimestamp = relayStateCookieValues.get("timestamp");
			if (relayStateCookieTimestamp != null) {
				timestamp = Long.parseLong(relayStateCookieTimestamp);
			}
		}
		return timestamp;
	}

	/**
	 * Null input returns null after a warning. Otherwise the value is decrypted, split on ";", and
	 * each segment becomes a map entry, with values base64-decoded by parsePairs.
	 */
	public static HashMap<String, String> parseRelayStateCookieValue(String cookieValue, SAML2LocalSP localSP) throws SAML2JPaaSException,
			SAML2Exception {
		HashMap<String, String> result = null;

		if (cookieValue != null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Original application URL cookie value: {}", cookieValue);
			}
			String decryptedValue = decodeRelayStateValue(cookieValue, localSP);
			if (logger.isDebugEnabled()) {
				logger.debug("Decrypted original application URL cookie value: {}", decryptedValue);
			}
			String[] parts = decryptedValue.split(";");
			result = parsePairs(parts);
		} else {
			logger.warn("Original application URL cookie not found in HTTP request.");
		}

		return result;
	}

	/**
	 * Fills positions 2 onwards with 'a' + nextInt(26), i.e. letters a to z.
	 */
	private static String randomString(int len) {
		char[] chars = new char[len + 2];
		chars[0] = 'r';
		chars[1] = 's';
		for (int i = 2; i < chars.length; i++) {
			chars[i] = (char) ('a' + random.nextInt(26));
		}

		return String.valueOf(chars);
	}

	/**
	 * Field order is random part, appUrl, reqId, timestamp (epoch millis, read back by
	 * listOldCookies), proxy ("true" or "false"). Base64-encoding each value keeps ";" out of the
	 * values, so a URL with semicolons still splits cleanly. The random leading part makes the
	 * encrypted output differ between calls for the same URL.
	 */
	public static String generateCookieValue(String applicationUrl, String requestId, boolean isProxying, SAML2LocalSP localSP)
			throws NoSuchAlgorithmException, SAML2JPaaSException, SAML2Exception {
		String appPart = generateKeyValuePair("appUrl", applicationUrl);
		String reqPart = generateKeyValuePair("reqId", requestId);
		String proxyPart = generateKeyValuePair("proxy", String.valueOf(isProxying));
		String timestamp = generateKeyValuePair("timestamp", String.valueOf(System.currentTimeMillis()));

		String randomPart = generateRandomPart();

		StringBuilder value_sb = new StringBuilder();
		value_sb.append(randomPart).append(";");
		value_sb.append(appPart).append(";");
		value_sb.append(reqPart).append(";");
		value_sb.append(timestamp).append(";");
		value_sb.append(proxyPart);

		String plainValue = value_sb.toString();

		if (logger.isDebugEnabled()) {
			logger.debug("Plain original application URL cookie value: {}", plainValue);
		}

		String encryptedValue = encodeRelayStateValue(plainValue, localSP);

		if (logger.isDebugEnabled()) {
			logger.debug("Encrypted original application URL cookie value: {}", encryptedValue);
		}

		return encryptedValue;
	}

	/**
	 * Produces "name=" plus the base64 text of the value, e.g. "proxy=" followed by the encoding
	 * of "false".
	 */
	private static String generateKeyValuePair(String name, String value) throws SAML2Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(name).append("=").append(SAML2Utils.encodeBase64AsString(value));

		if (logger.isDebugEnabled()) {
			logger.debug("Name-value pair [name = {}, value = {}] added to original application URL cookie value.", name, value);
		}

		return sb.toString();
	}

	/**
	 * Encrypts with AES/CBC/PKCS5Padding; the 16-byte key makes it AES-128. The ciphertext is
	 * base64-encoded and then URL-encoded, so characters such as '+', '/' and '=' survive as a
	 * cookie value. Any failure, including a missing key, is wrapped in SAML2JPaaSException. Only
	 * decodeRelayStateValue with the same SP key can read the result.
	 */
	private static String encodeRelayStateValue(String value, SAML2LocalSP localSP) throws SAML2JPaaSException {
		try {
			byte[] keyBytes = getSymmetricKey(localSP);
			SecretKeySpec symmetricKey = new SecretKeySpec(keyBytes, "AES");
			IvParameterSpec initVector = new IvParameterSpec(getInitializationVector(localSP));
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, symmetricKey, initVector);
			byte[] encryptedBytes = cipher.doFinal(value.getBytes("UTF-8"));

			if (logger.isDebugEnabled()) {
				logger.debug("Relay state value successfully encrypted");
			}

			String base64Encoded = SAML2Utils.encodeBase64(encryptedBytes);
			return URLEncoder.encode(base64Encoded, "UTF-8");
		} catch (Exception e) {
			logger.warn("Could not encrypt original application URL cookie.", e);
			throw new SAML2JPaaSException("Could not encrypt original application URL cookie", e); // NOSONAR clean code string (authentication)
		}
	}

	/**
	 * Creates a fresh SHA1PRNG instance, seeds it with 10 bytes from generateSeed, then draws 20
	 * bytes and returns them base64-encoded.
	 */
	private static String generateRandomPart() throws NoSuchAlgorithmException, SAML2Exception {
		SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
		byte[] seed = random.generateSeed(10);
		random.setSeed(seed);
		byte[] bytes = new byte[DEFAULT_LENGTH];
		random.nextBytes(bytes);
		return SAML2Utils.encodeBase64(bytes);
	}

	/**
	 * Takes the first 16 bytes of the private key's encoded form as the AES key. Encryption and
	 * decryption derive it the same way, so cookies stay readable only while the configured key is
	 * unchanged. A null key throws SAML2JPaaSException.
	 */
	private static byte[] getSymmetricKey(SAML2LocalSP localSP) throws SAML2ConfigurationException, SAML2JPaaSException {
		PrivateKey privateKey = localSP.getPrivateKeyForEncryption();
		if (privateKey != null) {
			byte[] bytes = new byte[16];
			System.arraycopy(privateKey.getEncoded(), 0, bytes, 0, 16);
			return bytes;
		} else {
			// the cookie cannot be encrypted without a configured private key for encryption
			throw new SAML2JPaaSException(
					"Original application URL cookie could not be encrypted because the private key for encryption is not configured");
		}
	}

	/**
	 * Takes bytes 16 to 31 of the same encoded key as the IV. The IV is not stored in the cookie,
	 * so decryption depends on deriving the same bytes again. A null key throws
	 * SAML2ConfigurationException here, unlike getSymmetricKey.
	 */
	private static byte[] getInitializationVector(SAML2LocalSP localSP) throws SAML2ConfigurationException {
		PrivateKey privateKey = localSP.getPrivateKeyForEncryption();
		if (privateKey != null) {
			byte[] bytes = new byte[16];
			System.arraycopy(privateKey.getEncoded(), 16, bytes, 0, 16);
			return bytes;
		} else {
			// the cookie cannot be encrypted without a configured private key for encryption
			throw new SAML2ConfigurationException(
					"Original application URL cookie could not be ecrypted because the private key for encryption is not configured");
		}
	}

	/**
	 * Reverses encodeRelayStateValue step by step: URL-decode, base64-decode, AES-decrypt with the
	 * same key and IV, then read as UTF-8. Any failure, such as a padding error from a different
	 * key or altered data, is rethrown as SAML2JPaaSException.
	 */
	private static String decodeRelayStateValue(String value, SAML2LocalSP localSP) throws SAML2JPaaSException {
		try {
			String decodedString = URLDecoder.decode(value, "UTF-8");
			byte[] decodedBytes = SAML2Utils.decodeBase64(decodedString);
			byte[] keyBytes = getSymmetricKey(localSP);
			SecretKeySpec symmetricKey = new SecretKeySpec(keyBytes, "AES");
			IvParameterSpec initVector = new IvParameterSpec(getInitializationVector(localSP));
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, symmetricKey, initVector);
			String decryptedString = new String(cipher.doFinal(decodedBytes), "UTF-8");

			if (logger.isDebugEnabled()) {
				logger.debug("Original application URL cookie successfully decrypted.");
			}

			return decryptedString;
		} catch (Exception e) {
			logger.warn("Could not decrypt original application URL cookie.", e);
			throw new SAML2JPaaSException("Could not decrypt original application URL cookie.", e); // NOSONAR clean code string (authentication)
		}
	}

	/**
	 * Splits each segment at its first '=', so base64 padding stays in the value; e.g.
	 * "appUrl=YQ==" gives key "appUrl" and value "YQ==" before decoding. Segments without '=' are
	 * skipped. An empty value is stored as "" without decoding, and a repeated key keeps its last
	 * value.
	 */
	private static HashMap<String, String> parsePairs(String[] pairs) throws SAML2Exception {
		HashMap<String, String> result = new HashMap();
		for (String pair : pairs) {
			int pos = pair.indexOf('=');
			if (pos == -1) {
				continue;
			}

			String key = pair.substring(0, pos);
			String value = pair.substring(pos + 1);

			if (value.length() > 0) {
				value = SAML2Utils.decodeBase64AsString(value);

				if (logger.isDebugEnabled()) {
					logger.debug("Value [{}] extracted from name-value pair with key [{}] from original application URL cookie value.", value,
							key);
				}
			}

			result.put(key, value);
		}
		return result;
	}

	/**
	 * Servlet form: extra attributes are resolved from the request, and the secure flag comes from
	 * the request's own connection.
	 */
	static String generateRelayStateCookieAttributes(HttpServletRequest request, String domain) {

		CookieAttributesService cookieAttributesService = new CookieAttributesService();
		CookieAttributes cookieAttributes = cookieAttributesService.resolveCookieAttributesFor(request);

		return generateRelayStateCookieAttributes(request.isSecure(), domain, cookieAttributes);
	}

	/**
	 * Generates the relay state cookie attributes with additional cookie attributes if needed
	 * 
	 * @param isSecure
	 *            - whether secure attribute will be set for the cookie
	 * @param domain
	 *            - the domain of the cookie or null
	 * @param additionalCookieAttributes
	 *            - cookie attributes added when the cookie is secure
	 * @return relay state cookie attributes
	 */
	public static String generateRelayStateCookieAttributes(boolean isSecure, String domain, CookieAttributes additionalCookieAttributes) {
		// Attribute order is Domain, Path, Secure, extras, HttpOnly; e.g. domain "example.com" on
		// a secure request gives "; Domain=example.com; Path=/; Secure" plus any extras, then ";
		// HttpOnly".
		StringBuilder cookieAttributesBuilder = new StringBuilder();
		if (domain != null) {
			cookieAttributesBuilder.append("; Domain=").append(domain);
		}
		cookieAttributesBuilder.append("; Path=/");

		if (isSecure) {
			cookieAttributesBuilder.append("; Secure");

			logger.debug("Adding any additional attributes: [{}].", additionalCookieAttributes);
			// Extras are applied only on secure requests, so the argument may be null only when
			// isSecure is false.
			additionalCookieAttributes.enrichCookie(cookieAttributesBuilder);
		}

		cookieAttributesBuilder.append("; HttpOnly");

		return cookieAttributesBuilder.toString();
	}

	/**
	 * Callback form: the server name and secure flag are fetched in one handle call. If that
	 * fails, the host stays null (or whatever was already read) and the flag stays false, so no
	 * Secure attribute or extras are added, and the domain is resolved for that host.
	 */
	private static String generateRelayStateCookieAttributes(CallbackHandler callbackHandler) {
		boolean isSecure = false;
		String host = null;

		try {
			HttpGetterCallback getterServerNameCallback = new HttpGetterCallback();
			HttpGetterCallback isSecureCallback = new HttpGetterCallback();

			getterServerNameCallback.setType(HttpCallback.SERVER_NAME);
			isSecureCallback.setType(HttpCallback.IS_SECURE);

			callbackHandler.handle(new Callback[] { getterServerNameCallback, isSecureCallback });
			host = (String) getterServerNameCallback.getValue();
			isSecure = (Boolean) isSecureCallback.getValue();
		} catch (Exception e) {
			logger.error("Error getting server name header and is secure values", e);
		}

		String domain = tenantSessionCookieConfig.getDomain(host);

		CookieAttributesService cookieAttributesService = new CookieAttributesService();
		CookieAttributes cookieAttributes = cookieAttributesService.resolveCookieAttributes(callbackHandler);

		String relayStateCookieAttributes = generateRelayStateCookieAttributes(isSecure, domain, cookieAttributes);
		logger.debug("Generated relay state cookie value: [{}].", relayStateCookieAttributes);
		return relayStateCookieAttributes;
	}

	/**
	 * True only for non-null names starting with the "ouc" prefix.
	 */
	public static boolean isOriginalUrlCookieName(String name) {
		if ((name != null) && (name.startsWith(COOKIE_NAME_PREFIX))) {
			return true;
		}
		return false;
	}

	/**
	 * True only for non-null names starting with "mds"; listOldCookies treats these as relay state
	 * cookies too.
	 */
	public static boolean isMdsRelayStateCookieName(String name) {
		if ((name != null) && (name.startsWith("mds"))) {
			return true;
		}
		return false;
	}

	/**
	 * Checks presence only: a cookie whose value cannot be decrypted still counts as present. The
	 * name match ignores case, and a null relayState counts as missing.
	 */
	public static boolean isRelayStateCookieMissing(HttpServletRequest request, String relayState) {
		if (relayState == null) {
			return true;
		}
		if (retrieveCookieWithName(request, relayState) == null) {
			return true;
		}
		return false;
	}

}
