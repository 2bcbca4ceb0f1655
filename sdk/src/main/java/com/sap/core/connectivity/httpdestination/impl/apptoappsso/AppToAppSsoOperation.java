/*
 * Runs an HTTP operation and, when the result is a login challenge on a session-aware context,
 * retries it once without the stored session cookies. execute calls the subclass's executeImpl and
 * then checks the result. It retries only if a session-cookies helper was given, the HttpContext
 * holds a cookie store, and isLoginChallengeResult reports a challenge. In that case it closes the
 * first result, strips the session cookies and calls executeImpl a second time. The context's
 * cookie store attribute is the state shared between both attempts.
 */
package com.sap.core.connectivity.httpdestination.impl.apptoappsso;

import com.sap.core.connectivity.httpdestination.impl.HttpClientOperation;
import com.sap.core.connectivity.httpdestination.impl.HttpDestinationSessionCookies;

import java.io.Closeable;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.protocol.HttpContext;

abstract class AppToAppSsoOperation<T> implements HttpClientOperation<T> {

	private static final Logger log = Logger.getLogger(AppToAppSsoOperation.class.getName());

	/**
	 * May be null; then isSessionAware is false and execute never retries.
	 */
	private final HttpDestinationSessionCookies httpDestinationSessionCookies;

	AppToAppSsoOperation(final HttpDestinationSessionCookies httpDestinationSessionCookies) {
		this.httpDestinationSessionCookies = httpDestinationSessionCookies;
	}

	@Override
	public final T execute(final HttpContext context) throws IOException {
		T result = executeImpl(context);
		if (isSessionExpired(result, context)) {
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE,
						"Session expired, the session cookies will be cleared and the request will be retried");
			}
			if (result instanceof Closeable) {
				((Closeable) result).close();
			}
			removeSessionCookiesFrom(context);
			// Only one retry: this second result is returned even if it is again a login
			// challenge.
			result = executeImpl(context);
		}
		return result;
	}

	protected abstract T executeImpl(HttpContext context) throws IOException;

	protected abstract boolean isLoginChallengeResult(T result);

	private boolean isSessionExpired(final T result, final HttpContext context) {
		// The session check runs first, so isLoginChallengeResult is not consulted when there is
		// no cookie store to clear.
		return isSessionAware(context) && isLoginChallengeResult(result);
	}

	private boolean isSessionAware(final HttpContext context) {
		return httpDestinationSessionCookies != null && hasCookieStore(context);
	}

	private boolean hasCookieStore(final HttpContext context) {
		return context != null && context.getAttribute(HttpClientContext.COOKIE_STORE) != null;
	}

	private void removeSessionCookiesFrom(final HttpContext context) {
		final CookieStore cookieStore = (CookieStore) context.getAttribute(HttpClientContext.COOKIE_STORE);
		final CookieStore newCookieStore = httpDestinationSessionCookies.removeFrom(cookieStore);
		context.setAttribute(HttpClientContext.COOKIE_STORE, newCookieStore);
	}
}
