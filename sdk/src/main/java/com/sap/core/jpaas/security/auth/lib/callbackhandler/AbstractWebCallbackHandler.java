/*
 * Answers JAAS callbacks for web logins. It reads credentials from a Basic Authorization header or
 * from form parameters. It hands request and response data to login modules, applies header,
 * cookie, status and session writes, and reacts to each authentication outcome with 401
 * challenges, logout cookies, second-factor forwarding or a redirect back to the original URL.
 * handle(Callback[]) dispatches each callback by type and holds back the first redirect or body
 * setter in delayedSetterCallback. That held callback is applied only after an AuthnStateCallback
 * is handled, and only if the response is still uncommitted. The request and response fields are
 * shared by every handler. Responses that end the flow go through commitResponse, which drains the
 * request body before flushing and closing the writer.
 */
package com.sap.core.jpaas.security.auth.lib.callbackhandler;

import com.sap.core.jpaas.security.auth.lib.callback.AuthnStateCallback;
import com.sap.core.jpaas.security.auth.lib.callback.AuthnStateMessage;
import com.sap.core.jpaas.security.auth.lib.util.Base64Util;
import com.sap.core.jpaas.security.auth.lib.util.PostParametersUtil;
import com.sap.core.jpaas.security.auth.lib.util.RequestUtil;
import com.sap.core.jpaas.security.utils.Base64;
import com.sap.core.jpaas.security.utils.servlet.http.Cookie;
import com.sap.core.jpaas.security.utils.servlet.http.DefaultCookie;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletResponse;
import com.sap.core.jpaas.security.utils.servlet.http.HttpSession;
import com.sap.engine.lib.security.http.HttpCallback;
import com.sap.engine.lib.security.http.HttpGetterCallback;
import com.sap.engine.lib.security.http.HttpSetterCallback;
import com.sap.security.auth.callback.ExtractCookiesCallback;
import com.sap.security.auth.callback.OTPCallback;
import com.sap.security.um.user.PasswordCheckResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.LanguageCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * setRequest and setResponse must run before any callback is handled, since nearly every handler
 * dereferences request or response without a null check.
 */
public abstract class AbstractWebCallbackHandler implements WebCallbackHandler {

	/*
	 * 2 MB upper limit for the request body consumed before committing the response.
	 */
	private static final int MAX_FAILED_AUTH_REQUEST_BODY_SIZE_BYTES = 2097152;

	private static final Logger LOG = LoggerFactory.getLogger(AbstractWebCallbackHandler.class);
	private static final String J_USERNAME = "j_username";
	private static final String J_PASSWORD = "j_password";
	private static final String PASSCODE = "passcode";
	protected static final String BASIC = "BASIC";
	/**
	 * When this cookie's value is exactly "true", the Authorization header is ignored. LOGOUT_OK
	 * sets it with path "/", and deleteLogoutCookie expires it again.
	 */
	private static final String BASIC_LOGOUT_COOKIE = "com.sap.core.jpaas.security.auth.basic.logout";
	private static final String OTP_PAGE = "otp_login.jsp";
	private static final String FAVICON_ICO = "favicon.ico";
	/**
	 * SECOND_FACTOR_EXPECTED compares request URI endings against OTP_PAGE alone, so a request for
	 * the OTP page itself is not forwarded again.
	 */
	private static final String OTP_PAGE_PATH = "/ide/login/pages/" + OTP_PAGE;
	private static final String TRUE = "true";
	/**
	 * Serves both as a cookie name and as the session attribute key for the preserved original
	 * URL.
	 */
	protected static final String ORIGINAL_URL_COOKIE_NAME = "com.sap.core.jpaas.security.auth.form.original_url";
	protected static final String ANCHOR_COOKIE_NAME = "_anchor";
	protected static final String J_SECURITY_CHECK = "/j_security_check";
	/**
	 * A constant representing the HTTP 451 code.
	 */
	private static final int HTTP_UNAVAILABLE_FOR_LEGAL_REASONS = 451;
	protected HttpServletRequest request = null;
	protected HttpServletResponse response = null;
	protected String authMethod;
	protected String realm;
	/**
	 * The username and password are cached across NameCallback and PasswordCallback, so the header
	 * is parsed for whichever comes first and reused by the other.
	 */
	private String username = null;
	private String password = null;
	/**
	 * Set on the first parse attempt and never reset, so the header is read at most once per
	 * instance. canSendCredentialsRequest treats it as proof that credentials were looked for.
	 */
	private boolean isAuthzHeaderAlreadyParsed = false;
	/**
	 * Holds the first REDIRECT or BODY setter seen. It is not cleared after being applied, so
	 * later arrays handled by the same instance keep it.
	 */
	protected HttpSetterCallback delayedSetterCallback;
	protected String loginPage;
	protected String errorPage;

	/**
	 * The realm is echoed in the WWW-Authenticate challenges built by askForBasicCredentials and
	 * handleLoginFailed.
	 */
	protected AbstractWebCallbackHandler(String realm) {
		this.realm = realm;
	}

	@Override
	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
		// Callbacks are processed in array order. A REDIRECT or BODY setter placed after the
		// AuthnStateCallback is only stored and is not applied in this call. An unknown type
		// throws and leaves the remaining callbacks unprocessed.
		for (int i = 0, length = callbacks.length; i < length; i++) {
			Callback callback = callbacks[i];

			if (callback instanceof NameCallback) {
				handle((NameCallback) callback);
			} else if (callback instanceof PasswordCallback) {
				handle((PasswordCallback) callback);
			} else if (callback instanceof OTPCallback) {
				handle((OTPCallback) callback);
			} else if (callback instanceof LanguageCallback) {
				handle((LanguageCallback) callback);
			} else if (callback instanceof ExtractCookiesCallback) {
				handle((ExtractCookiesCallback) callback);
			} else if (callback instanceof HttpGetterCallback) {
				handle((HttpGetterCallback) callback);
			} else if (callback instanceof HttpSetterCallback) {
				HttpSetterCallback setterCallback = (HttpSetterCallback) callback;
				// redirect (19) and response body (9) are processed after the authentication state is known
				if (setterCallback.getType() == HttpCallback.REDIRECT || setterCallback.getType() == HttpCallback.BODY) {
					// Only the first deferred setter wins. Later REDIRECT or BODY setters are
					// logged and dropped, never queued.
					if (delayedSetterCallback == null) {
						delayedSetterCallback = setterCallback;
						LOG.debug("{} is set for delayed processing", callback);
					} else {
						LOG.debug("{} is ignored because there is another callback set for delayed processing: {}",
								callback, delayedSetterCallback);
					}
				} else {
					handle(setterCallback);
				}
			} else if (callback instanceof AuthnStateCallback) {
				handle((AuthnStateCallback) callback);
			} else {
				throw new UnsupportedCallbackException(callback);
			}
		}
	}

	private void handle(LanguageCallback callback) {
		LOG.debug("Entering method handle(LanguageCallback)");

		Locale defaultLocale = Locale.getDefault();
		// Uses the JVM default locale, not the client's Accept-Language.
		callback.setLocale(defaultLocale);

		LOG.debug(new StringBuilder().append("Exiting method handle(LanguageCallback) with ").append(defaultLocale).toString());
	}

	protected void handle(ExtractCookiesCallback callback) {
		LOG.debug("Entering method handle(ExtractCookiesCallback)");

		callback.setCookies(this.request.getCookies());

		LOG.debug("Exiting method handle(ExtractCookiesCallback)");
	}

	@Override
	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	@Override
	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}

	/**
	 * Allows a caller to replace the held setter, or clear it with null, before the authentication
	 * state is handled.
	 */
	public void setDelayedSetterCallback(HttpSetterCallback delayedSetterCallback) {
		this.delayedSetterCallback = delayedSetterCallback;
	}

	/*
	 * aggregates user set authMethod,form or basic
	 */
	@Override
	public void setAuthMethod(String authMethod) {
		this.authMethod = authMethod;
	}

	private void enteringHandle(HttpCallback callback) {
		// The StringBuilder is built only when debug logging is on, avoiding the string work on
		// every callback.
		if (LOG.isDebugEnabled()) {
			LOG.debug(
					new StringBuilder().append("Entering method handle() with ").append(callback).toString());
		}
	}

	private void exitingHandle(HttpCallback callback) {
		if (LOG.isDebugEnabled()) {
			LOG.debug(
					new StringBuilder().append("Exiting method handle() with ").append(callback).toString());
		}
	}

	protected void handle(HttpGetterCallback callback) throws IOException {
		enteringHandle(callback);

		String name = callback.getName();
		// Value starts as the callback's current value. Cases that assign nothing, such as
		// SESSION_ATTRIBUTE with no session or FORWARDED_IP_ADDRESSES with null headers, write
		// that original value back unchanged.
		Object value = callback.getValue();

		switch (callback.getType()) {
		case HttpCallback.HEADER:
			value = this.request.getHeader(name);
			break;

		case HttpCallback.COOKIE:
			value = RequestUtil.getCookieValue(this.request, name);
			break;

		case HttpCallback.REQUEST_PARAMETER:
			// Returns every value of the parameter as an array, not just the first.
			value = this.request.getParameterValues(name);
			break;

		case HttpCallback.CERTIFICATE:
			// Not handled here
			throw new IllegalArgumentException(
					new StringBuilder().append("Not supported: ").append(callback).toString());

		case HttpCallback.CLIENT_IP:
			value = this.request.getRemoteAddr();
			break;

		case HttpCallback.METHOD_TYPE:
			value = this.request.getMethod();
			break;

		case HttpCallback.IS_SECURE:
			value = new Boolean(this.request.isSecure());
			break;

		case HttpCallback.BODY:
			value = this.request.getInputStream();
			break;

		case HttpCallback.SESSION_ATTRIBUTE:
			// getSession(false) lets a read not create a session as a side effect.
			HttpSession session = this.request.getSession(false);
			if (session != null)
				value = session.getAttribute(name);
			break;

		case HttpCallback.REQUEST_ATTRIBUTE:
			value = this.request.getAttribute(name);
			break;

		case HttpCallback.REQUEST_URL:
			value = RequestUtil.getOriginalUrlFromRequest(this.request);
			break;

		case HttpCallback.POST_PARAMETERS:
			// Pairs with the POST_PARAMETERS setter case, which restores what is preserved here.
			value = PostParametersUtil.preservePostParameters(this.request, this.response);
			break;
		case HttpCallback.SERVER_NAME:
			value = request.getServerName();
			break;
		case HttpCallback.FORWARDED_IP_ADDRESSES: {
			// Forwarded ips sorted from client to load balancer.
			Enumeration<String> headers = this.request.getHeaders("x-forwarded-for");
			if (headers == null) {
				LOG.debug("x-forwarded-for header was not provided.");
			} else {
				// Each occurrence of the header becomes one list element, and comma-separated
				// addresses inside a single header are not split.
				value = toList(headers);
			}
			break;
		}
		case HttpCallback.COOKIES:
			value = this.request.getCookies();
			break;
		case HttpCallback.REQUEST:
			value = this.request;
			break;
		case HttpCallback.RESPONSE:
			value = this.response;
			break;
		case HttpCallback.CONTEXT_PATH:
			value = this.request.getContextPath();
			break;
		default:
			throw new IllegalArgumentException(
					new StringBuilder().append("Not yet supported: ").append(callback).toString());
		}

		callback.setValue(value);

		exitingHandle(callback);
	}

	/**
	 * Drains the enumeration into a new list in header order; an empty enumeration yields an empty
	 * list.
	 */
	private List<String> toList(Enumeration<String> headers) {
		List<String> result = new ArrayList<>();
		while (headers.hasMoreElements()) {
			result.add(headers.nextElement());
		}
		LOG.debug("Resolved forwarded ip addresses: [{}].", result);
		return result;
	}

	protected void handle(HttpSetterCallback callback) throws IOException {
		enteringHandle(callback);
		String name = callback.getName();
		Object value = callback.getValue();
		// Captured once; only the HEADER case uses this snapshot, while BODY and the rejection
		// cases check the response state again themselves.
		boolean isResponseCommitted = this.response.isCommitted();

		switch (callback.getType()) {
		case HttpCallback.HEADER:
			if (!isResponseCommitted) {
				this.response.addHeader(name, (String) value);
			} else {
				LOG.debug("Response is committed");
			}
			break;

		case HttpCallback.COOKIE:
			// A non-Cookie value is written as a raw "name=value" set-cookie header with no path
			// or flags. Neither cookie branch checks whether the response is committed.
			if (value instanceof Cookie) {
				this.response.addCookie((Cookie) value);
			} else {
				this.response.addHeader("set-cookie",
						new StringBuilder().append(name).append("=").append(value).toString());
			}
			break;

		case HttpCallback.RESPONSE_CODE:
			// The value must be an Integer; any other type throws ClassCastException here.
			this.response.setStatus(((Integer) value).intValue());
			break;

		case HttpCallback.BODY:
			// Only a String value is printed. Printing commits the response, so later header or
			// body writes in this request have no effect. Non-String values are ignored.
			if (!this.response.isCommitted())
				if (value instanceof String) {
					String body = (String) value;
					this.response.getWriter().print(body);
					commitResponse();
				} else {
					LOG.debug("Response is committed");
				}
			break;

		case HttpCallback.SESSION_ATTRIBUTE:
			// getSession(true) creates a session if none exists, so storing or removing an
			// attribute always has a session to act on.
			this.request.getSession(true).setAttribute(name, value);
			break;

		case HttpCallback.REMOVE_SESSION_ATTRIBUTE:
			this.request.getSession(true).removeAttribute(name);
			break;

		case HttpCallback.REQUEST_ATTRIBUTE:
			this.request.setAttribute(name, value);
			break;

		case HttpCallback.POST_PARAMETERS:
			PostParametersUtil.restorePostParameters(this.request, this.response);
			break;
		case HttpCallback.REDIRECT:
			// The value must be a String URL, otherwise a ClassCastException is thrown.
			this.response.sendRedirect((String) value);
			break;
		case HttpCallback.CREATE_SESSION:
			this.request.getSession(true);
			break;
		case HttpCallback.REJECT_FOR_LEGAL_REASONS:
			if (response.isCommitted()) {
				LOG.debug("Response is already commited.");
			} else {
				// Sends status 451 with the value's string form as the body; print(Object) prints
				// "null" for a null value.
				response.setStatus(HTTP_UNAVAILABLE_FOR_LEGAL_REASONS);
				response.getWriter().print(value);
				commitResponse();
			}
			break;
		case HttpCallback.UNABLE_TO_CHECK_PRINCIPAL_ORIGIN:
			if (response.isCommitted()) {
				LOG.debug("Response is already commited.");
			} else {
				response.setStatus(401);
				response.getWriter().print("HTTP Status 401 – Unauthorized");
				commitResponse();
			}
			break;
		default:
			throw new IllegalArgumentException("Not yet supported: " + callback);
		}

		exitingHandle(callback);
	}

	protected void handle(NameCallback callback) {
		LOG.debug("Entering method handle(NameCallback)");

		// The header is consulted only while both fields are null. The j_username form parameter
		// is the fallback, and if neither source has a name the callback is left unset.
		if (this.username == null && this.password == null) {
			parseUserAndPasswordFromAuthzHeader();
		}

		if (this.username == null) {
			this.username = this.request.getParameter(J_USERNAME);
		}

		if (this.username != null) {
			callback.setName(this.username);
			LOG.debug(new StringBuilder().append("User is present in the request: ")
					.append(this.username).toString());
		} else {
			LOG.debug("User name is not present in the request");
		}

		LOG.debug(new StringBuilder().append("Exiting method handle(NameCallback) with ")
				.append(this.username).toString());
	}

	protected void handle(PasswordCallback callback) {
		LOG.debug("Entering method handle(PasswordCallback)");

		// Mirrors handle(NameCallback). A fresh char array is handed out on each call, built from
		// the cached String password.
		if (this.username == null && this.password == null) {
			parseUserAndPasswordFromAuthzHeader();
		}

		if (this.password == null) {
			this.password = this.request.getParameter(J_PASSWORD);
		}

		if (this.password != null) {
			callback.setPassword(this.password.toCharArray());
			LOG.debug("Password is present in the request");
		} else {
			LOG.debug("Password is not present in the request");
		}

		LOG.debug("Exiting method handle(PasswordCallback).");
	}

	protected void handle(OTPCallback callback) {
		LOG.debug("Entering method handle(OTPCallback)");
		// The passcode comes only from the request parameter, never from a header.
		String passCode = this.request.getParameter(PASSCODE);

		if (passCode != null) {
			callback.setPasscode(passCode);
			LOG.debug("Passcode is present in the request");
		} else {
			LOG.debug("Passcode is not present in the request");

		}

		LOG.debug("Exiting method handle(OTPCallback).");
	}

	private void parseUserAndPasswordFromAuthzHeader() {
		LOG.debug("Entering method parseUserAndPasswordFromAuthzHeader().");

		if (this.isAuthzHeaderAlreadyParsed) {
			LOG.debug("The Authorization header is already parsed.");
		} else {
			// The flag is set before the logout-cookie check, so a request carrying that cookie
			// also counts as parsed even though its credentials are skipped.
			this.isAuthzHeaderAlreadyParsed = true;

			// that is to support authentication with j_security_check after BASIC logout
			Cookie basicLogoutCookie = RequestUtil.getCookie(this.request, BASIC_LOGOUT_COOKIE);
			if (basicLogoutCookie != null && TRUE.equals(basicLogoutCookie.getValue())) {
				LOG.debug("A cookie for BASIC logout found in request. User credentials will be ignored.");
				return;
			}

			String authenticationHeader = this.request.getHeader("Authorization");
			if (authenticationHeader != null) {
				StringTokenizer st = new StringTokenizer(authenticationHeader);
				if ((st != null) && st.hasMoreTokens()) {
					String basic = st.nextToken();

					// We only handle HTTP BASIC authentication
					if (basic.equalsIgnoreCase("Basic") && st.hasMoreTokens()) {
						String credentials = st.nextToken();
						String decodeCredentials = decodeBasicAuthHeaderValue(credentials);
						// The split is on the first colon only. For example, "alice:se:cret"
						// yields user "alice" and password "se:cret", while text with no colon
						// leaves both fields null.
						int p = decodeCredentials.indexOf(":");
						if (p != -1) {
							this.username = decodeCredentials.substring(0, p);
							this.password = decodeCredentials.substring(p + 1);
						}
					}
				}
			}
		}

		// Only the password length is logged, never its value.
		if (LOG.isDebugEnabled()) {
			StringBuilder debugMessage = new StringBuilder().append(
					new StringBuilder().append("Exiting method parseUserAndPasswordFromAuthzHeader() with user=[")
							.append(this.username).append("] and password").toString());
			if (this.password == null)
				debugMessage.append(" (null).");
			else
				debugMessage.append(" (length: ").append(this.password.length()).append(").");

			LOG.debug(debugMessage.toString());
		}
	}

	/**
	 * Decodes BASIC authentication header value from Base64 format. Tries to guess whether the string is
	 * in UTF-8 or in ISO-8859-1 format.
	 *
	 * @param basicAuthBase64 Base64 encoded BASIC authentication header value.
	 * @return decoded header value.
	 */
	String decodeBasicAuthHeaderValue(String basicAuthBase64) {
		byte[] basicAuthBytes = Base64.decode(basicAuthBase64.toCharArray());
		String basicAuthUtf8 = new String(basicAuthBytes, Charset.forName("UTF-8"));
		String basicAuthIso88591 = new String(basicAuthBytes, Charset.forName("ISO-8859-1"));

		// The bytes of both encodings are equal in certain cases (e.g. if password is plain ASCII)
		// - then we don't bother.
		if (basicAuthUtf8.equals(basicAuthIso88591)) {
			return basicAuthUtf8;
		}

		// To decide whether the bytes are encoded in UTF-8 or ISO-8859-1:
		// 1. Convert the UTF-8 string to UTF-8 bytes and compare to the ISO-8859-1 bytes
		// (if UTF-8 bytes and ISO-8859-1 bytes are the same the ISO-8859-1 string and the UTF-8 string
		// should be same, which is detected before)
		// 2. 1. is done so that we don't write the code that does the actual character set testing but
		// we just use the built-in character converter.
		byte[] utfString2utfBytes = basicAuthUtf8.getBytes(Charset.forName("UTF-8"));
		// Example: the bytes C3 A9 decode in UTF-8 to "é" and re-encode to C3 A9, equal, so UTF-8
		// is kept. A lone E9 byte decodes in UTF-8 to U+FFFD, which re-encodes to EF BF BD, not
		// equal, so the ISO-8859-1 reading "é" is returned.
		if (!Arrays.equals(basicAuthBytes, utfString2utfBytes)) {
			LOG.debug("Basic Authorization header seems to be in ISO-8859-1 encoded format - re-encoding with UTF-8");
			// re-encode
			return basicAuthIso88591;
		}

		return basicAuthUtf8;
	}

	protected String getRequestURLWithQueryString() {
		StringBuffer url = this.request.getRequestURL();
		String queryString = this.request.getQueryString();
		if (queryString != null) {
			url.append('?');
			url.append(queryString);
		}
		return url.toString();
	}

	/**
	 * After the outcome-specific branch runs, handleDelayedSetterCallback applies the held
	 * redirect or body only if the response is still uncommitted. Branches that commit the
	 * response, such as the 401 paths, suppress it.
	 */
	@SuppressWarnings("deprecation")
	protected void handle(AuthnStateCallback callback) throws IOException {
		LOG.debug("Entering handle(AuthnStateCallback. {})", callback);

		switch (callback) {
		case LOGIN_OK:
			// A redirect to the original URL happens only when this request targets
			// j_security_check.
			if (this.shouldRestoreOriginalRequest()) {
				this.restoreOriginalRequest();
			}
			break;

		case LOGIN_OK_SESSION_REUSED:
			// Respond with 200 OK when the session is already established
			LOG.debug("Setting response code to 200 OK.");
			this.response.setStatus(200);

			// With a held setter, the 200 status stays open so that setter can still add its body
			// or redirect. Without one, the response is committed with just the status.
			if (this.delayedSetterCallback == null) {
				// Response is not defined in a callback
				// so just send status code. We assume it is already set.
				LOG.error("No delayed setter callback is set, so response will be commited.");
				this.commitResponse();
			}
			break;

		case LOGIN_FAILED:
			if (canSendCredentialsRequest()) {
				askForBasicCredentials();
			}
			break;

		case LOGOUT_OK:
			// Only for the BASIC authentication is needed to send additional cookie in order to control whether
			// re-within the session authentication should submit the headers
			if (shouldSendBasicLogoutCookie()) {
				if (!this.response.isCommitted()) {
					Cookie basicLogoutCookie = new DefaultCookie(BASIC_LOGOUT_COOKIE, TRUE);
					basicLogoutCookie.setHttpOnly(true);
					basicLogoutCookie.setPath("/");
					String userAgentHeader = request.getHeader("user-agent");
					// the logout cookie is not sent to Chrome
					if (null != userAgentHeader && (userAgentHeader.indexOf("Chrome") == -1)) {
						this.response.addCookie(basicLogoutCookie);
					}
					LOG.debug("A cookie for BASIC logout is successfully added.");
				} else {
					LOG.debug("Cannot add cookie for BASIC logout because the response is committed.");
				}
			}
			break;

		case LOGIN_FAILED_PASSWORD_LOCKED:
			this.handleLoginFailed(AuthnStateMessage.messages.get(AuthnStateCallback.LOGIN_FAILED_PASSWORD_LOCKED),
					PasswordCheckResult.PWD_LOCKED);
			break;

		case LOGIN_FAILED_PASSWORD_DISABLED:
			this.handleLoginFailed(AuthnStateMessage.messages.get(AuthnStateCallback.LOGIN_FAILED_PASSWORD_DISABLED),
					PasswordCheckResult.PWD_DISABLED);
			break;

		case LOGIN_FAILED_USER_INACTIVE:
			this.handleLoginFailed(AuthnStateMessage.messages.get(AuthnStateCallback.LOGIN_FAILED_USER_INACTIVE),
					PasswordCheckResult.USER_INACTIVE);
			break;

		case LOGIN_FAILED_UNKNOWN_REASON:
			this.handleLoginFailed(AuthnStateMessage.messages.get(AuthnStateCallback.LOGIN_FAILED_UNKNOWN_REASON),
					PasswordCheckResult.FAILED_UNKNOWN_REASON);
			break;

		case SECOND_FACTOR_EXPECTED:
			if (!this.response.isCommitted()) {
				LOG.debug("Authentication with second factor will be requested.");
				String requestURI = request.getRequestURI();
				// Requests for favicon.ico or for the OTP page itself are left alone. Otherwise
				// the current URL is saved in the session, unless this is j_security_check, and
				// the request is forwarded to the OTP page.
				if (!requestURI.endsWith(FAVICON_ICO) && !requestURI.endsWith(OTP_PAGE)) {
					// the original request is not preserved for the j_security_check flow
					if (!requestURI.endsWith(J_SECURITY_CHECK)) {
						this.preserveOriginalRequestInSession();
					}

					this.forwardToOTPPage();
				}
			} else {
				LOG.debug("Cannot trigger second factor authentication because the response is commited.");
			}
			break;

		case LOGIN_FAILED_PASSWORD_RESET_REQUIRED:
			this.handleLoginFailed(
					AuthnStateMessage.messages.get(AuthnStateCallback.LOGIN_FAILED_PASSWORD_RESET_REQUIRED),
					PasswordCheckResult.PASSWORD_RESET_REQUIRED);
			break;
		case LOGIN_FAILED_PASSWORD_CHANGE_REQUIRED:
			this.handleLoginFailed(
					AuthnStateMessage.messages.get(AuthnStateCallback.LOGIN_FAILED_PASSWORD_CHANGE_REQUIRED),
					PasswordCheckResult.PWD_CHANGE_REQUIRED);
			break;
		case LOGIN_FAILED_INITIAL_PASSWORD_EXPIRED:
			this.handleLoginFailed(
					AuthnStateMessage.messages.get(AuthnStateCallback.LOGIN_FAILED_INITIAL_PASSWORD_EXPIRED),
					PasswordCheckResult.INITIAL_PWD_EXPIRED);
			break;
		case RBA_RULE_ACTION_DENY:
			this.handleLoginFailed(
					AuthnStateMessage.messages.get(AuthnStateCallback.RBA_RULE_ACTION_DENY),
					PasswordCheckResult.RBA_RULE_ACTION_DENY);
			break;
		case INVALID_AUTHORIZATION_HEADER_LENGTH:
			this.handleLoginFailed(
					AuthnStateMessage.messages.get(AuthnStateCallback.INVALID_AUTHORIZATION_HEADER_LENGTH),
					PasswordCheckResult.INVALID_AUTHORIZATION_HEADER_LENGTH);
			break;
		case INVALID_OTP_CODE:
			this.handleLoginFailed(
					AuthnStateMessage.messages.get(AuthnStateCallback.INVALID_OTP_CODE),
					PasswordCheckResult.INVALID_OTP_CODE);
			break;
		case USED_OTP_CODE:
			this.handleLoginFailed(
					AuthnStateMessage.messages.get(AuthnStateCallback.USED_OTP_CODE),
					PasswordCheckResult.USED_OTP_CODE);
			break;
		default:
			break;
		}

		handleDelayedSetterCallback();

		LOG.debug(new StringBuilder().append("Exiting handle(AuthnStateCallback.").append(callback).append(")")
				.toString());
	}

	/**
	 * Expiring the logout cookie first makes the next Authorization header count again. The
	 * PWD_WRONG message code, realm challenge and 401 status are then committed at once.
	 */
	protected void askForBasicCredentials() throws IOException {
		// Notice that if a new type of credentials is going to be added to the BASIC authentication
		// then the AuthnStateMessage should be considered as well
		this.deleteLogoutCookie();
		this.response.setHeader("X-message-code", PasswordCheckResult.PWD_WRONG.name());
		this.response.setHeader("WWW-Authenticate", new StringBuilder().append("Basic realm=\"").append(this.realm)
				.append("\"").toString());
		this.response.setStatus(401);
		commitResponse();
	}

	/**
	 * All three checks must pass. The response must be uncommitted, the Authorization header must
	 * already have been looked at, and the response's own login-flow header must not mark a
	 * login-request or logout-request.
	 */
	protected boolean canSendCredentialsRequest() {
		boolean canSendCredentialsRequest = true;

		if (this.response.isCommitted()) {
			LOG.debug("Cannot trigger BASIC authentication because the response is committed.");
			canSendCredentialsRequest = false;
		}

		if (!this.isAuthzHeaderAlreadyParsed) {
			// No Authorization header found
			canSendCredentialsRequest = false;
		}

		String authnFlow = this.response.getHeader("com.sap.cloud.security.login");
		if (authnFlow != null && (authnFlow.equals("login-request") || authnFlow.equals("logout-request"))) {
			canSendCredentialsRequest = false;
		}

		return canSendCredentialsRequest;
	}

	/**
	 * The cookie is suppressed only when the response's login-flow header is exactly
	 * "logout-request".
	 */
	protected boolean shouldSendBasicLogoutCookie() {
		boolean shouldSendBasicLogoutCookie = true;

		String authnFlow = this.response.getHeader("com.sap.cloud.security.login");
		if (authnFlow != null && authnFlow.equals("logout-request")) {
			shouldSendBasicLogoutCookie = false;
		}

		return shouldSendBasicLogoutCookie;
	}

	/**
	 * Nothing is written unless canSendCredentialsRequest allows it. The 401 message is the given
	 * text plus a trailing period. Chrome gets the realm as is, Firefox gets it with a trailing
	 * dot, and other agents get no WWW-Authenticate header.
	 */
	private void handleLoginFailed(String errorMsg, PasswordCheckResult passwordCheckResult) throws IOException {
		if (this.canSendCredentialsRequest()) {
			this.deleteLogoutCookie();
			this.response.setHeader("X-message-code", passwordCheckResult.name());
			this.response.sendError(401, new StringBuilder().append(errorMsg).append(".")
					.toString());
			String userAgentHeader = request.getHeader("user-agent");
			if (null != userAgentHeader) {
				if (userAgentHeader.indexOf("Chrome") != -1) {
					this.response.setHeader("WWW-Authenticate",
							new StringBuilder().append("Basic realm=\"").append(this.realm).append("\"").toString());
				} else if (userAgentHeader.indexOf("Firefox") != -1) {
					this.response.setHeader("WWW-Authenticate",
							new StringBuilder().append("Basic realm=\"").append(this.realm).append(".\"").toString());
				}
			}
			commitResponse();
		}
	}

	/**
	 * Reuses the request's cookie object, sets its value "0", path "/" and max age 0, and sends it
	 * back so the client drops the cookie set at logout.
	 */
	private void deleteLogoutCookie() {
		Cookie basicLogoutCookie = RequestUtil.getCookie(this.request, BASIC_LOGOUT_COOKIE);
		if (basicLogoutCookie != null) {
			LOG.debug("A cookie for BASIC logout found in request.");
			invalidateCookie(basicLogoutCookie);
			this.response.addCookie(basicLogoutCookie);
			LOG.debug("The cookie for BASIC logout is successfully deleted.");
		}
	}

	private void invalidateCookie(Cookie basicLogoutCookie) {
		basicLogoutCookie.setValue("0");
		basicLogoutCookie.setPath("/");
		basicLogoutCookie.setHttpOnly(true);
		basicLogoutCookie.setMaxAge(0);
	}

	@SuppressWarnings("deprecation")
	protected void handleDelayedSetterCallback() throws IOException {
		// The held setter is not cleared after being applied, so it stays set on the instance.
		if (this.delayedSetterCallback != null && !this.response.isCommitted()) {
			handle(this.delayedSetterCallback);
		}
	}

	void commitResponse() throws IOException {
		// The body is drained before the writer is flushed and closed; closing the writer is what
		// commits the response.
		consumeRequestBeforeCommittingResponse();
		this.response.getWriter().flush();
		this.response.getWriter().close();
		LOG.debug("Response is successfully committed.");
	}

	/**
	 * Reads the request body before the response is committed, so that a
	 * client which sent a body still receives the response. At most
	 * MAX_FAILED_AUTH_REQUEST_BODY_SIZE_BYTES are consumed; bigger bodies are
	 * not read completely.
	 *
	 * @throws IOException
	 */
	void consumeRequestBeforeCommittingResponse() throws IOException {
		// The check runs after each chunk, so up to one extra buffer past the limit can be read.
		// With full 8192-unit reads, 256 chunks total exactly 2097152, which is not over the
		// limit, and the 257th chunk brings the total to 2105344 and stops the loop.
		int totalCount = 0;
		// The body may already have been accessed through the reader, in which
		// case the input stream is not available.
		try {
			InputStream is = this.request.getInputStream();
			byte[] data = new byte[8192];
			int read = 0;
			while ((read = is.read(data)) >= 0) {
				totalCount += read;

				if (totalCount > MAX_FAILED_AUTH_REQUEST_BODY_SIZE_BYTES) {
					LOG.warn("Request body too big for request with failed authentication");
					break;
				}
			}
			is.close();
		} catch (IllegalStateException ile) {
			// In this fallback the body is read as characters, so the limit counts chars rather
			// than bytes.
			BufferedReader reader = this.request.getReader();
			char[] dataChars = new char[8192];
			int read = 0;
			while ((read = reader.read(dataChars)) >= 0) {
				totalCount += read;

				if (totalCount > MAX_FAILED_AUTH_REQUEST_BODY_SIZE_BYTES) {
					LOG.warn("Request body too big for request with failed authentication");
					break;
				}
			}
			reader.close();
		}
	}

	@Override
	public void setLoginPage(String loginPage) {
		this.loginPage = loginPage;
	}

	@Override
	public void setErrorPage(String errorPage) {
		this.errorPage = errorPage;
	}

	protected void forwardToOTPPage() throws IOException {
		// Forwards server-side within the same request rather than redirecting, so the client's
		// URL does not change.
		this.request.forward(OTP_PAGE_PATH, this.response);
	}

	@SuppressWarnings("deprecation")
	protected boolean shouldRestoreOriginalRequest() {
		return this.request.getRequestURI().endsWith(J_SECURITY_CHECK);
	}

	@SuppressWarnings("deprecation")
	protected void restoreOriginalRequest() throws UnsupportedEncodingException, IOException {
		String originalUrl = constructFullURLFromCookies();
		if (originalUrl != null) {
			// remove cookies only in case that associated url is constructed from cookies.
			deleteOriginalURLCookie();
			deleteOriginalAnchorCookie();
		} else {
			originalUrl = getOriginalURLFromSession();
		}

		if (originalUrl != null) {
			this.response.sendRedirect(originalUrl);
			if (LOG.isDebugEnabled()) {
				LOG.debug("Redirect to original URL: {}", originalUrl);
			}
		}
	}

	/**
	 * getSession(false) means no session is created when there is none; null is returned instead.
	 */
	protected String getOriginalURLFromSession() {
		HttpSession session = this.request.getSession(false);
		if (session != null)
			return (String) session.getAttribute(ORIGINAL_URL_COOKIE_NAME);

		return null;
	}

	@SuppressWarnings("deprecation")
	private void deleteOriginalURLCookie() {
		Cookie cookie = RequestUtil.getCookie(this.request, ORIGINAL_URL_COOKIE_NAME);
		deleteCookie(cookie);
	}

	@SuppressWarnings("deprecation")
	private void deleteOriginalAnchorCookie() {
		Cookie anchorCookie = RequestUtil.getCookie(this.request, ANCHOR_COOKIE_NAME);
		deleteCookie(anchorCookie);
	}

	@SuppressWarnings("deprecation")
	private void deleteCookie(Cookie cookie) {
		if (cookie != null) {
			cookie.setMaxAge(0);
			cookie.setPath(getContextPath());
			cookie.setValue("0");
			this.response.addCookie(cookie);
		}
	}

	@SuppressWarnings("deprecation")
	protected String constructFullURLFromCookies() {
		Cookie cookie = RequestUtil.getCookie(this.request, ORIGINAL_URL_COOKIE_NAME);
		Cookie anchorCookie = RequestUtil.getCookie(this.request, ANCHOR_COOKIE_NAME);
		if (cookie != null) {
			String originalEncodedUrl = cookie.getValue();
			byte[] decodedBytes = Base64Util.decode(originalEncodedUrl);
			String url = new String(decodedBytes, StandardCharsets.UTF_8);
			if (!isOnRequestedServer(url)) {
				LOG.warn("Original URL from cookie [{}] does not point to the requested server and is ignored",
						ORIGINAL_URL_COOKIE_NAME);
				return null;
			}
			url = url + obtainAnchorFromCookie(anchorCookie);

			return url;
		}

		return null;
	}

	private boolean isOnRequestedServer(String url) {
		int end = url.length();
		int queryIndex = url.indexOf('?');
		if (queryIndex != -1) {
			end = queryIndex;
		}
		int fragmentIndex = url.indexOf('#');
		if (fragmentIndex != -1 && fragmentIndex < end) {
			end = fragmentIndex;
		}
		try {
			URI uri = new URI(url.substring(0, end));
			String scheme = uri.getScheme();
			String host = uri.getHost();
			String path = uri.getRawPath();
			return scheme != null && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					&& host != null && host.equalsIgnoreCase(this.request.getServerName())
					&& path != null && path.startsWith("/");
		} catch (URISyntaxException e) {
			return false;
		}
	}

	@SuppressWarnings("deprecation")
	private String obtainAnchorFromCookie(Cookie anchorCookie) {
		// URL-decodes the anchor; decoding failures are logged and yield an empty string, as does
		// a missing cookie.
		if (anchorCookie != null) {
			try {
				return URLDecoder.decode(anchorCookie.getValue(), StandardCharsets.UTF_8.toString());
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				LOG.error("Failed to url decode the anchor cooke", e);
			}
		}

		return "";
	}

	@SuppressWarnings("deprecation")
	private void preserveOriginalRequestInSession() {
		// getSession() creates a session if needed, so the URL is always stored.
		HttpSession session = this.request.getSession();
		session.setAttribute(ORIGINAL_URL_COOKIE_NAME, this.getRequestURLWithQueryString());
	}

	@SuppressWarnings("deprecation")
	protected void preserveOriginalRequestInCookie() {
		// Stores the full request URL, query included, Base64-encoded and scoped to the context
		// path, where constructFullURLFromCookies and deleteCookie expect it.
		String originalUrlStr = this.getRequestURLWithQueryString();
		String encodedUrl = Base64Util.encodeString(originalUrlStr);
		Cookie urlCookie = new DefaultCookie(ORIGINAL_URL_COOKIE_NAME, encodedUrl);
		urlCookie.setPath(getContextPath());
		this.response.addCookie(urlCookie);
		if (LOG.isDebugEnabled()) {
			LOG.debug("Original request URL [{}] preserved in cookie [{}]", originalUrlStr, ORIGINAL_URL_COOKIE_NAME);
		}
	}

	@SuppressWarnings("deprecation")
	private String getContextPath() {
		// An empty root context path is replaced by "/", so cookie paths are never empty.
		String contextPath = this.request.getContextPath();
		if (contextPath.length() == 0)
			contextPath = "/";
		return contextPath;
	}
}
