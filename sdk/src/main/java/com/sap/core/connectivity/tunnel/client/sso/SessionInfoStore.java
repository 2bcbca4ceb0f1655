/*
 * Keeps SSO sessions in two concurrent maps without locks. One maps the token hash to a session
 * id. The other maps the id to an Optional that is absent while the id is only reserved and holds
 * the SessionInformation once validated. getOrCreateSessionId reserves an id, storeSession fills
 * it once, releaseSessionId drops an unfilled one, and lookups or cleanup remove expired ones.
 * Writes use conditional map operations plus a check that the hash still maps to the same Integer
 * object, so a losing writer fails instead of overwriting.
 */
package com.sap.core.connectivity.tunnel.client.sso;

import com.sap.core.connectivity.tunnel.core.impl.AbstractScheduledExecutionService;
import com.sap.core.connectivity.tunnel.core.util.Optional;

import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

class SessionInfoStore extends AbstractScheduledExecutionService {

	private static final Logger log = Logger.getLogger(SessionInfoStore.class);

	/**
	 * The one placeholder value for an id that is reserved but holds no validated session yet.
	 */
	private static final Optional<SessionInformation> INITIAL_SESSION = Optional.<SessionInformation> absent();

	private final ConcurrentMap<Integer, Optional<SessionInformation>> sessionsMap
			= new ConcurrentHashMap<Integer, Optional<SessionInformation>>();

	/**
	 * Keyed by the token's hash, so raw tokens are not kept as keys.
	 */
	private final ConcurrentMap<String, Integer> tokenHashToSessionIdMap
			= new ConcurrentHashMap<String, Integer>();

	private final static Sha256Generator shaGenerator = new Sha256Generator();

	@Override
	protected void execute() {
		invalidateExpiredSessions();
	}

	public Integer getOrCreateSessionId(String ssoToken) {
		checkStarted();

		String ssoTokenHash = shaGenerator.generate(ssoToken);
		Integer sessionId;
		do {
			sessionId = tokenHashToSessionIdMap.get(ssoTokenHash);
			if (sessionId != null) {
				// A hash mapped to an id missing from sessionsMap means another thread is between
				// its putIfAbsent and put, or is removing the entry. The loop spins until that
				// settles.
				if (sessionsMap.get(sessionId) != null) {
					return sessionId;
				}
			} else {
				// new Integer gives a distinct object, which the service locks on and compares by
				// reference.
				Integer newSessionId = new Integer(SessionIdGenerator.generateId());
				// Only one thread wins this for a hash. The winner adds the placeholder; losers
				// give back their unused id and loop to pick up the winner's.
				sessionId = tokenHashToSessionIdMap.putIfAbsent(ssoTokenHash, newSessionId);

				if (sessionId == null) {
					sessionsMap.put(newSessionId, INITIAL_SESSION);
					if (log.isDebugEnabled()) {
						log.debug("Generated new session id " + newSessionId);
					}
					return newSessionId;
				} else {
					SessionIdGenerator.releaseSessionId(newSessionId);
				}
			}
		} while (true);
	}

	public Integer getSessionId(String ssoToken) {
		checkStarted();

		String ssoTokenHash = shaGenerator.generate(ssoToken);
		Integer sessionId;

		// Same spin as in getOrCreateSessionId, waiting out a mapping whose entry is not yet
		// added; returns null when the token has no id.
		do {
			sessionId = tokenHashToSessionIdMap.get(ssoTokenHash);
		} while (sessionId != null && sessionsMap.get(sessionId) == null);

		return sessionId;
	}

	public boolean releaseSessionId(String ssoToken, Integer sessionId) {
		checkStarted();

		String ssoTokenHash = shaGenerator.generate(ssoToken);
		// Succeeds only while the id still holds the placeholder, so a validated session cannot be
		// released this way.
		boolean sessionRemoved = removeSession(ssoTokenHash, sessionId, INITIAL_SESSION);
		if (sessionRemoved && log.isDebugEnabled()) {
			log.debug("Released session id " + sessionId);
		}

		return sessionRemoved;
	}

	public SessionInformation getSession(Integer sessionId) {
		checkStarted();
		return processSession(sessionId);
	}

	public boolean storeSession(Integer sessionId, SessionInformation session) {
		checkStarted();

		// Fills only the placeholder. Fails if the id already holds a session, was released, or
		// the token now maps to another id object.
		boolean sessionStored = replaceSession(sessionId, INITIAL_SESSION, Optional.of(session));
		if (sessionStored && log.isDebugEnabled()) {
			log.debug("Stored session with id " + sessionId);
		}

		return sessionStored;
	}

	public boolean replaceSession(Integer sessionId, SessionInformation oldSession, SessionInformation newSession) {
		checkStarted();

		boolean sessionReplaced = replaceSession(sessionId, Optional.of(oldSession), Optional.of(newSession));
		if (sessionReplaced && log.isDebugEnabled()) {
			log.debug("Replaced session with id " + sessionId);
		}

		return sessionReplaced;
	}

	public boolean removeSession(Integer sessionId, SessionInformation session) {
		checkStarted();

		boolean sessionRemoved = removeSession(session.getSsoTokenHash(), sessionId, Optional.of(session));
		if (sessionRemoved && log.isDebugEnabled()) {
			log.debug("Removed session with id " + sessionId);
		}

		return sessionRemoved;
	}

	public void invalidateExpiredSessions() {
		checkStarted();

		long start = System.nanoTime();

		int count = 0;

		// Live, weakly consistent key set: entries added or removed during the loop may or may not
		// be visited.
		Set<Integer> sessionsId = sessionsMap.keySet();
		int size = sessionsId.size();
		for (Integer sessionId : sessionsId) {
			SessionInformation session = processSession(sessionId);
			// Placeholders also come back as null, so the count is not only expired entries. Ten
			// ids with two expired and one reserved log 3/10.
			if (session == null) {
				count++;
			}
		}

		long time = System.nanoTime() - start;

		log.info(MessageFormat.format("Clear expired sessions: {0}/{1} took {2}", count, size,
			TimeUnit.NANOSECONDS.toMillis(time)));
	}

	public void invalidateAllSessions() {
		// checkStarted is skipped when both maps are empty, so an empty store that was never
		// started can still be invalidated.
		if (sessionsMap.size() > 0
				|| tokenHashToSessionIdMap.size() > 0) {
			checkStarted();
		}

		for (Integer sessionId : tokenHashToSessionIdMap.values()) {
			// Ids go back to the shared generator before the maps are cleared.
			SessionIdGenerator.releaseSessionId(sessionId);
		}
		sessionsMap.clear();
		tokenHashToSessionIdMap.clear();
		if (log.isDebugEnabled()) {
			log.debug("Invalidated all sessions");
		}
	}

	/**
	 * Returns the stored session, or null if none is stored; an expired session is
	 * removed and its id released.
	 */
	private SessionInformation processSession(Integer sessionId) {

		Optional<SessionInformation> session;
		while (true) {
			session = sessionsMap.get(sessionId);
			if (session == null || session.equals(INITIAL_SESSION)) {
				return null;
			}
			if (session.get().getExpirationTimeStamp() >= System.currentTimeMillis()) {
				return session.get();
			}
			// Conditional remove: if another thread swapped the value, this fails and the loop
			// reads again. A concurrent expiry refresh changes the same object, so it does not
			// stop the removal.
			if (sessionsMap.remove(sessionId, session)) {
				// The id is released only by the thread that also removed the token mapping, so it
				// is not released twice.
				if (tokenHashToSessionIdMap.remove(session.get().getSsoTokenHash(), sessionId)) {
					SessionIdGenerator.releaseSessionId(sessionId);
				}

				if (log.isDebugEnabled()) {
					log.debug("Invalidated session with id " + sessionId);
				}
				return null;
			}
		}
	}

	private boolean replaceSession(Integer sessionId, Optional<SessionInformation> oldSession,
			Optional<SessionInformation> newSession) {
		boolean sessionReplaced = false;
		String ssoTokenHash = newSession.get().getSsoTokenHash();
		// Reference check against the Integer the token maps to. A token released and reserved
		// again has a new object, so a stale id cannot write into it.
		if (sessionId == tokenHashToSessionIdMap.get(ssoTokenHash)) {
			sessionReplaced = sessionsMap.replace(sessionId, oldSession, newSession);
		}
		return sessionReplaced;
	}

	private boolean removeSession(String tokenHash, Integer sessionId, Optional<SessionInformation> session) {
		// Both maps must still agree on this exact id object, and the value must match, before
		// anything is removed.
		if ((sessionId == tokenHashToSessionIdMap.get(tokenHash)) && sessionsMap.remove(sessionId, session)) {
			if (tokenHashToSessionIdMap.remove(tokenHash, sessionId)) {
				SessionIdGenerator.releaseSessionId(sessionId);
				return true;
			}
		}

		return false;
	}

	/**
	 * Hands out ids unique across every store in the process, tracked in a concurrent map used as
	 * a set.
	 */
	private static class SessionIdGenerator {

		private final static Random RANDOM_GENERATOR = new SecureRandom();

		private final static Object MAP_VALUE_FOR_SIMULATING_CONCURRENT_SET = new Object();

		private final static ConcurrentMap<Integer, Object> ALL_SESSIONS_IDS
				= new ConcurrentHashMap<Integer, Object>();

		static int generateId() {

			int id = RANDOM_GENERATOR.nextInt();
			// Starts at a random int and steps upward past taken ids: random 41 with 41 and 42
			// taken gives 43. Past Integer.MAX_VALUE the increment wraps to Integer.MIN_VALUE.
			while (ALL_SESSIONS_IDS.putIfAbsent(id, MAP_VALUE_FOR_SIMULATING_CONCURRENT_SET) != null) {
				id++;
			}
			return id;
		}

		static void releaseSessionId(int sessionId) {

			// Removing an id that is not in the set does nothing.
			ALL_SESSIONS_IDS.remove(sessionId);
		}
	}
}
