/*
 * Answers yes/no questions about the current login request by querying the container through the
 * inherited callback handler: whether a session with a user exists, whether a session identifier
 * parameter was sent, whether the Sec-Fetch-Dest header marks an iframe, and which BigIP cookies
 * arrived. Each cookie check fetches the whole cookie array again through a COOKIES callback and
 * scans names case-insensitively. A "partitioned" BigIP cookie is inferred from the
 * neo_security_3pc_feature cookie being present alongside it, not from the BigIP cookie's own
 * attributes. Callback failures reach callers as LoginException from the inherited handle.
 */
package com.sap.core.jpaas.security.auth.service.session.reuse;

import com.sap.core.jpaas.security.utils.servlet.http.Cookie;
import com.sap.engine.lib.security.http.HttpCallback;
import com.sap.engine.lib.security.http.HttpGetterCallback;
import com.sap.security.auth.service.UserSession;
import com.sap.security.um.user.User;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

public class AuthenticationRequest extends RequestFacade {

	public AuthenticationRequest(CallbackHandler callbackHandler) {
		super(callbackHandler);
	}
	
	public boolean isWithAnEstablishedSession() {
		if (sessionDoesNotExists()) {
			logger.trace("No previous session exists.");
			return false;
		}
		logger.trace("Previous session exists.");
		return true;
	}
	
	private boolean sessionDoesNotExists() {
		UserSession userSession = getUserSession();
		// A session counts as established only when it holds a current user; the UserSession
		// instance existing is not enough.
		User currentUser = userSession.getCurrentUser();
		if (currentUser == null) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * @return the current user session
	 */
	UserSession getUserSession() {
		return UserSession.getInstance();
	}

	public boolean isForAuthenticationIn3PContext() throws LoginException {
		// If the identifier parameter appears more than once, this throws LoginException instead
		// of returning false.
		String identifier = extractSessionIdentifier();
		if (identifier == null) {
			logger.trace("No session identifier was given in the request meaning that no session must be reused.");
			return false;
		}
	 	else {
	 		logger.trace("Session identifier with value: [{}] was found in the request indicating that a session associated with given identifier must be reused.", identifier);
	 		return true;
	 	}
	}
	
	public boolean isThirdPartyRequest() throws LoginException {
		HttpCallback callback = new HttpGetterCallback();
		callback.setType(HttpCallback.HEADER); 
		callback.setName("Sec-Fetch-Dest");
		handle(callback);
		
		String headerValue = (String) callback.getValue();
		// The match is exact and case-sensitive, so "IFRAME", "document" or a missing header all
		// give false.
		if (headerValue != null && headerValue.equals("iframe")){
			logger.trace("A request from an embedded website was received, so authentication will be triggered in a new tab.");
			return true;	
		}
		logger.trace("Sec-Fetch-Dest header is value: [{}] was received, which means that the authentication won't be triggered in separate tab.", headerValue);
		return false;
	}
	
	public boolean isPartitionedBigIpCookieReceived() throws LoginException {
		logger.trace("Checking whether partitioned BigIP cookie was received.");
		
		Cookie[] cookies = retrieveAllCookiesFromTheRequest();
		// A null array and an empty array are both treated as "no cookies".
		if ((cookies == null) || (cookies.length == 0)) {
			logger.trace("There were no cookies in the request.");
			return false;
		}
		
		// Example: cookies "BIGipServerPool" and "neo_security_3pc_feature" give true here;
		// "BIGipServerPool" alone gives false here but true in
		// isNonPartitionedBigIpCookieReceived.
		if (bigIpCookieIsReceived(cookies) && is3PContextFeatureCookieReceived(cookies)) {
			logger.trace("Partitioned BigIP cookie was received.");
			return true;
		}
		
		logger.trace("Partitioned BigIP cookie wasn't received.");
		return false;
	}

	/**
	 * Retrieves all cookies received with the request.
	 * 
	 * @return the received cookies, or null if there are none
	 * @throws LoginException if the callback could not be handled
	 */
	private Cookie[] retrieveAllCookiesFromTheRequest() throws LoginException {
		HttpCallback callback = new HttpGetterCallback();
		callback.setType(HttpCallback.COOKIES);
		handle(callback);

		return (Cookie[]) callback.getValue();
	}
	
	private boolean bigIpCookieIsReceived(Cookie[] cookies) {
		for (Cookie cookie : cookies) {
			String cookieName = cookie.getName();
			String cookieNameInLowerCase = cookieName.toLowerCase();
			logger.trace("Found cookie with name: [{}]", cookieName);
			// Prefix test after lowercasing, so "BIGipServerPool" matches; the loop stops at the
			// first match.
			if (cookieNameInLowerCase.startsWith("bigip")) {
				logger.trace("BigIP cookie with name: [{}] was found.", cookieName);
				return true;
			}
		}
		
		logger.trace("BigIP cookie wasn't found in the request.");
		return false;
	}
	
	private boolean is3PContextFeatureCookieReceived(Cookie[] cookies) {
		logger.trace("Checking whether neo_security_3pc_feature cookie was received.");
		
		for (Cookie cookie : cookies) {
			String cookieName = cookie.getName();
			String cookieNameInLowerCase = cookieName.toLowerCase();
			logger.trace("Found cookie with name: [{}]", cookieName);
			// Only the name is compared, after lowercasing, so "NEO_SECURITY_3PC_FEATURE" also
			// matches; the cookie's value is never read.
			if (cookieNameInLowerCase.equals("neo_security_3pc_feature")) {
				logger.trace("Third-Party context feature cookie with name: [{}] was found.", cookieName);
				return true;
			}
		}
		
		logger.trace("Could not find neo_security_3pc_feature cookie in the request.");
		return false;
	}
	
	public boolean isNonPartitionedBigIpCookieReceived() throws LoginException {
		logger.trace("Checking whether non-partitioned BigIP cookie was received.");
		
		Cookie[] cookies = retrieveAllCookiesFromTheRequest();
		if ((cookies == null) || (cookies.length == 0)) {
			logger.trace("There were no cookies in the request.");
			return false;
		}
		
		// This is the complement of the partitioned case: a BigIP cookie is present and the marker
		// cookie is absent.
		if (bigIpCookieIsReceived(cookies) && !is3PContextFeatureCookieReceived(cookies)) {
			logger.trace("Non-Partitioned BigIP cookie was received.");
			return true;
		}
		
		logger.trace("Non-Partitioned BigIP cookie wasn't received.");
		return false;
	}

	public boolean isMultipleBigIpCookiesReceived() throws LoginException {
		logger.trace("Checking whether multiple BigIP cookie was received.");
		
		Cookie[] cookies = retrieveAllCookiesFromTheRequest();
		if ((cookies == null) || (cookies.length == 0)) {
			logger.trace("There were no cookies in the request.");
			return false;
		}
		
		// Counts every cookie whose lowercased name starts with "bigip"; for example
		// "BIGipServerA" and "bigipserverB" give 2.
		int bigIpCookieCount=0;
		for (Cookie cookie : cookies) {
			String cookieName = cookie.getName();
			String cookieNameInLowerCase = cookieName.toLowerCase();
			logger.trace("Found cookie with name: [{}]", cookieName);
			if (cookieNameInLowerCase.startsWith("bigip")) {
				bigIpCookieCount++;
			}
		}
		
		// A count of zero also returns false here, even though the log message speaks of one
		// cookie.
		if (bigIpCookieCount <= 1) {
			logger.trace("Only one BigIP cookie was received.");
			return false;
		}
		
		return true;
	}
}
