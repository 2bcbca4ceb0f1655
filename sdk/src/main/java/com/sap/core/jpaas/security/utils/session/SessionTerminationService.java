/*
 * Keeps one process-wide registry of HTTP sessions keyed by a caller-chosen string, so a session
 * can later be invalidated by its key alone. Sessions are held through weak references, and a
 * registration may start a background thread that drops entries whose session was collected or
 * already invalidated. Registration, termination and cleanup all share the one concurrent map.
 */
package com.sap.core.jpaas.security.utils.session;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionTerminationService {

	private static final Logger logger = LoggerFactory.getLogger(SessionTerminationService.class);
	private static SessionTerminationService INSTANCE = new SessionTerminationService();

	private long lastCleanupTimestampInMillis = System.currentTimeMillis();

	private Map<String, WeakReference<HttpSession>> sessions = new ConcurrentHashMap<String, WeakReference<HttpSession>>();

	private SessionTerminationService() {
	}

	public static SessionTerminationService getInstance() {
		return INSTANCE;
	}

	public void registerTenantSession(String key, HttpSession session) {
		logger.debug("Registering session.");
		// A second registration under the same key replaces the earlier reference, and the earlier
		// session can then no longer be terminated here.
		sessions.put(key, new WeakReference<HttpSession>(session));
		cleanupExpiredSessions();
	}

	private void cleanupExpiredSessions() {
		if (moreThanTwoMinutesHaveElapsedFromLastCleanUp()) {
			// The timestamp moves before the thread starts, so later registrations within the next
			// two minutes start no further cleaner.
			lastCleanupTimestampInMillis = System.currentTimeMillis();
			new Thread(new ExpiredSessionsCleaner(), "Expired sessions cleaner").start();
		}
	}

	private boolean moreThanTwoMinutesHaveElapsedFromLastCleanUp() {
		int twoMinutesInMillis = 120 * 1000;
		// The test is strictly greater: with the last cleanup at 0 ms, a registration at 120000 ms
		// starts nothing, and one at 120001 ms starts a cleaner.
		if (System.currentTimeMillis() - lastCleanupTimestampInMillis > twoMinutesInMillis) {
			return true;
		}
		return false;
	}

	public void terminateTenantSession(String key) {
		// Because the entry is removed first, a second call with the same key takes the early
		// return.
		WeakReference<HttpSession> sessionReference = sessions.remove(key);
		if (sessionReference == null) {
			logger.debug("Session was already terminated.");
			return;
		}

		HttpSession httpSession = sessionReference.get();
		if (httpSession == null) {
			logger.debug("HttpSession was already unreferenced.");
			return;
		}

		try {
			logger.debug("Trying to invalidate session.");
			httpSession.invalidate();
			logger.debug("Session was successfully terminated.");
		} catch (IllegalStateException e) {
			logger.debug("Session was already invalidated.", e);
		}
	}

	private class ExpiredSessionsCleaner implements Runnable {

		@Override
		public void run() {
			logger.debug("[Clean Up Thread] starting cleaning of expired session.");
			Set<String> sessionKeys = sessions.keySet();
			Iterator<String> iterator = sessionKeys.iterator();

			while (iterator.hasNext()) {
				String key = iterator.next();
				WeakReference<HttpSession> sessionReference = sessions.get(key);
				if (sessionReference != null && isSessionExpired(sessionReference)) {
					logger.debug("[Clean Up Thread] An expired session was identified, so it will be removed.");
					// The entry is removed only if the key still maps to this same reference, so a
					// session registered under the key in the meantime is kept.
					sessions.remove(key, sessionReference);
				}

			}
		}

		private boolean isSessionExpired(WeakReference<HttpSession> sessionReference) {
			HttpSession session = sessionReference.get();
			if (session == null) {
				logger.debug("[Clean Up Thread] HttpSession was already unreferenced.");
				return true;
			}

			// Accessing an invalidated session throws IllegalStateException
			try {
				session.getLastAccessedTime();
				logger.debug("[Clean Up Thread] Session is not expired.");
				return false;
			} catch (IllegalStateException e) {
				return true;
			}
		}

	}

}
