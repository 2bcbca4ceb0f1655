package com.sap.core.jpaas.security.utils.session;

import com.sap.core.jpaas.security.utils.servlet.http.HttpSession;
import com.sap.core.jpaas.security.utils.session.notification.SessionNotificationService;
import com.sap.core.jpaas.security.utils.session.predicate.SessionPredicate;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The SessionService provides methods for the registration of sessions as well as termination of sessions.
 * 
 * 
 */
public class SessionService {
	private static final Logger logger = LoggerFactory.getLogger(SessionService.class);
	
	/**
	 * Created eagerly when the class loads, which first initializes SessionNotificationService and
	 * its listeners.
	 */
	private static SessionService INSTANCE = new SessionService(); 
	/**
	 * A concurrent map lets the loops below run while other threads register or terminate
	 * sessions, without ConcurrentModificationException. It rejects null keys and values.
	 */
	private Map<String, HttpSession> httpSessions = new ConcurrentHashMap<String, HttpSession>();
	private SessionNotificationService notificationService;
	
	protected SessionService() {
	    this(SessionNotificationService.getInstance());
	}
	
	public static SessionService getInstance() {
		return INSTANCE;
	}

	public SessionService(SessionNotificationService notificationService) {
		this.notificationService = notificationService;
	}	

	/**
	 * Registers a new {@link HttpSession} under given key. This key can be used later to terminate the
	 * session.
	 * 
	 * @param key
	 *            under which the given {@code httpSession} is to be registered.
	 * @param httpSession
	 *            The {@code HttpSession} to be registered.
	 */
	public void registerTenantSession(String key, HttpSession httpSession) {
		logger.debug("Registering session.");
		// A null key or session makes put throw before any listener is notified. Reusing a key
		// replaces the earlier session without invalidating it.
		httpSessions.put(key, httpSession);
		notificationService.sessionCreated(httpSession);
	}

	/**
	 * Terminates all sessions that satisfy given {@code sessionPredicate}
	 * 
	 * @param sessionPredicate
	 */
	public void terminateSessionsMatching(SessionPredicate sessionPredicate) {
		// The iterator is weakly consistent, so sessions registered during the loop may or may not
		// be visited.
		Iterator<Map.Entry<String, HttpSession>> httpSessionsIterator = httpSessions.entrySet().iterator();
		
		while (httpSessionsIterator.hasNext()) {	
		    Map.Entry<String, HttpSession> httpSessionEntry = httpSessionsIterator.next();
			HttpSession httpSession = httpSessionEntry.getValue();
			
			if (httpSession == null) {
				logger.debug("Session is already terminated. Will delete weak reference for session with key [{}].", httpSessionEntry.getKey());
				// Removing through the map while iterating is permitted by ConcurrentHashMap.
				terminateTenantSession(httpSessionEntry.getKey()); 
				continue;				
			}

			try {
				if (sessionPredicate.isApplicableFor(httpSession)) {
				    terminateTenantSession(httpSessionEntry.getKey());
				}
			} catch (IllegalStateException exp) {
			    logger.debug("Session is already invalidated. Will delete weak reference for session with key [{}].", 
			            httpSessionEntry.getKey(), exp);
				httpSessionsIterator.remove();
			}
		}
	}

	/**
	 * Terminates a session with given {@code key}.
	 * 
	 * @param key
	 */
	public void terminateTenantSession(String key) {
		// Removing first means concurrent calls with the same key invalidate the session at most
		// once. An unknown key is a no-op.
		HttpSession httpSession = httpSessions.remove(key);
		
		if (httpSession == null) {
			logger.debug("Session was already terminated.");
			return;
		}

		try {
			logger.debug("Trying to invalidate session.");
			httpSession.invalidate();
			logger.debug("Session was successfully terminated.");
		} catch (IllegalStateException exception) {
			logger.debug("Session was already invalidated.", exception);
		}
	}

	/**
	 * Will check if there are any sessions that satisfy given {@code sessionPredicate}.
	 * 
	 * @param sessionPredicate
	 * @return true if there is at least one session that satisfies the predicate.
	 */
	public boolean areThereSessionsMatching(SessionPredicate sessionPredicate) {
	    HttpSession httpSession = findSessionMatching(sessionPredicate);

		if (httpSession != null) {
			return true;
		}

		return false;
	}
	
	/**
	 * 
	 * @param sessionPredicate
	 * @return session for which the sessionPredicate is true, if not found returns null
	 */
	public HttpSession findSessionMatching(SessionPredicate sessionPredicate) {
		// Returns the first match in the map's unspecified order. Here, unlike in
		// terminateSessionsMatching, an exception from the predicate reaches the caller.
		Iterator iterator = httpSessions.entrySet().iterator();
		
		while (iterator.hasNext()) {
		    Map.Entry<String, HttpSession> httpSessionEntry = (Map.Entry<String, HttpSession>) iterator.next();		    
		    HttpSession httpSession = httpSessionEntry.getValue();

			if (httpSession != null && sessionPredicate.isApplicableFor(httpSession)) {
			    logger.trace("Found session matching the given predicate.");
			    return httpSession;
			}			
		}

		logger.debug("No session matching the given predicate.");		
		return null;
	}
}
