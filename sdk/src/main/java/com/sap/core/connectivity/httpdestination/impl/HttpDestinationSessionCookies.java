package com.sap.core.connectivity.httpdestination.impl;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;

public class HttpDestinationSessionCookies {

	private static final Logger log = Logger.getLogger(HttpDestinationSessionCookies.class.getName());

	private static final int COOKIE_EXPIRATION_TOLERANCE = 5000;

	private final Pattern[] sessionCookiePatterns;

	public HttpDestinationSessionCookies(String[] sessionCookieNames) {
		if (sessionCookieNames == null || sessionCookieNames.length == 0) {
			throw new IllegalArgumentException("Session cookie names must not be null or empty");
		}

		if (log.isLoggable(Level.FINE)) {
			log.log(Level.FINE, String.format("Custom defined session cookie names: %s",
					Arrays.toString(sessionCookieNames)));
		}

		sessionCookiePatterns = new Pattern[sessionCookieNames.length];
		for (int i = 0; i < sessionCookieNames.length; i++) {
			sessionCookiePatterns[i] = Pattern.compile(sessionCookieNames[i]);
		}
	}

	/**
	 * Check if the cookie store contains all session cookies. If cookie exists, but it is expired, it will be discarded.
	 * 
	 * @param cookieStore
	 * @return true if cookies are present, otherwise - false
	 */
	public boolean containedIn(CookieStore cookieStore) {

		List<Cookie> cookies = (cookieStore == null ? null : cookieStore.getCookies());
		if (cookies == null) {
			// cookies not existing at all
			return false;
		}

		Date date = getDate();

		// we need to check if all session cookies exists
		Set<Pattern> matchedPatterns = new HashSet<Pattern>(sessionCookiePatterns.length);

		for (Cookie c : cookies) {

			if (!c.isExpired(date)) {

				matchedPatterns.addAll(getMatchedPatterns(c));

				if (matchedPatterns.size() == sessionCookiePatterns.length) {
					// all session cookies exist and are not expired
					return true;
				}

			} else if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, String.format("Cookie '%s' is expired and not checked", c.getName()));
			}

		}

		// not all session cookies contained
		return false;
	}

	/**
	 * Copies the cookie store and removes all cookies matching the session cookie patterns. If a cookie is expired,
	 * then it won't be copied in the new store. Returns null if the given store or its cookies are null. The returned
	 * cookie store may be empty.
	 * 
	 * @param cookieStore
	 *            The cookie store to be copied.
	 * @return The new cookie store.
	 */
	public CookieStore removeFrom(CookieStore cookieStore) {

		List<Cookie> cookies = (cookieStore == null ? null : cookieStore.getCookies());
		CookieStore newCookieStore = (cookies == null ? null : new BasicCookieStore());

		if (cookies != null) {

			Date date = getDate();
			for (Cookie c : cookies) {

				if (c.isExpired(date) || isSessionCookie(c)) {

					if (log.isLoggable(Level.FINE)) {
						log.log(Level.FINE, String.format("Cookie '%s' is removed from the cookie store", c.getName()));
					}

				} else {
					newCookieStore.addCookie(c);
				}
			}
		}

		return newCookieStore;
	}

	private Date getDate() {
		return new Date(System.currentTimeMillis() + COOKIE_EXPIRATION_TOLERANCE);
	}

	private boolean isSessionCookie(Cookie cookie) {
		return !getMatchedPatterns(cookie).isEmpty();
	}

	private Set<Pattern> getMatchedPatterns(Cookie c) {

		String cookieName = c.getName();
		Set<Pattern> matchedPatterns = new HashSet<Pattern>(sessionCookiePatterns.length);

		for (Pattern p : sessionCookiePatterns) {
			Matcher m = p.matcher(cookieName);
			if (m.matches()) {
				matchedPatterns.add(p);
			}
		}

		return matchedPatterns;
	}

}
