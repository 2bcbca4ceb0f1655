package com.sap.core.connectivity.jco.session;

import com.sap.conn.jco.ext.JCoSessionReference;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The 'JCo runtime' will call this provider to get the information (about
 * current thread) necessary for separating data between multiple requests.
 * 
 * Each thread inherits the processing unit id from its parent thread; a
 * processing unit id bound to an http session is kept across requests of that
 * session.
 * 
 */
public class ProcessingUnitIdProviderImpl extends ProcessingUnitIdProviderBase {
	private static final Logger log = Logger.getLogger("com.sap.core.connectivity.jco");
	/**
	 * Inheritable, so threads started while a unit is set share the parent's ProcessingUnitId
	 * object.
	 */
	private ThreadLocalProcessingUnitId threadLocalUnitId = new ThreadLocalProcessingUnitId();
	/**
	 * Maps each HTTP session id to its unit. Hashtable methods are synchronized, so request
	 * threads can update it concurrently.
	 */
	private Hashtable<String, ProcessingUnitId> availableHttpSessions = new Hashtable<String, ProcessingUnitId>();

	/**
	 * Every time we start a processing unit we need to assign a thread local
	 * jco session id (here also referred as per processing unit id).
	 * 
	 * @see com.sap.core.connectivity.jco.session.ext.ProcessingUnitIdProvider#processingUnitStarted()
	 */
	public void processingUnitStarted() {
		getProcessingUnitId();
	}

	/**
	 * Stores the given processing unit id in the current thread.
	 */
	public void useProcessingUnitId(String processingUnitId) {
		threadLocalUnitId.createAndSet(processingUnitId);
		log.trace("jco session id is  " + threadLocalUnitId.get().getSessionScopeReference().getID());
	}

	public ProcessingUnitId getProcessingUnitId() {
		ProcessingUnitId processingUnitId = threadLocalUnitId.get();
		if (processingUnitId == null) {
			processingUnitId = threadLocalUnitId.createAndSet(NeoSessionReference.createNewUniqueId());
		}
		return processingUnitId;
	}

	@Override
	public void sessionCreated(String sessionId) {
		// Needs a unit on this thread first, from processingUnitStarted or useProcessingUnitId. A
		// unit already bound to a session keeps its first HTTP session.
		ProcessingUnitId processingUnitId = threadLocalUnitId.get();
		if (processingUnitId.getHttpSessionId() == null) {
			processingUnitId.setHttpSessionId(sessionId);
			availableHttpSessions.put(sessionId, processingUnitId);
		}
	}

	@Override
	public void sessionActivated(String id) {
		// A known session puts its stored unit on this thread, so JCo state carries across that
		// session's requests. An unknown session binds the current unit instead.
		ProcessingUnitId processingUnitId = availableHttpSessions.get(id);
		if (processingUnitId != null) {
			threadLocalUnitId.set(processingUnitId);
		} else {
			sessionCreated(id);
		}
	}

	public void sessionDestroyed(String id) {
		ProcessingUnitId removedUnitId = availableHttpSessions.remove(id);
		if (removedUnitId != null) {
			// With the id cleared, processingUnitFinished treats the unit as unbound and ends its
			// references the next time it finishes.
			removedUnitId.setHttpSessionId(null);
		}
	}

	public void processingUnitFinished() {
		// Called on a thread with no processing unit, this only logs an error.
		try {
			ProcessingUnitId processingUnitId = threadLocalUnitId.get();
			// Only units without an HTTP session end their JCo sessions here. Bound units keep
			// theirs for later requests of the session.
			if (processingUnitId.getHttpSessionId() == null) {
				/*
				 * in stateless mode we deactivate all sessions associated with
				 * that id along with session scope session
				 */
				for (NeoSessionReference ref : processingUnitId.getIds()) {
					fireFinished(ref.getID());
				}
				// The session scope reference is not in getIds, so it gets its own event.
				fireFinished(processingUnitId.getSessionScopeReference().getID());
			}
			// The next processingUnitStarted on this thread then creates a new unit, unless
			// sessionActivated restores a stored one.
			threadLocalUnitId.remove();
		} catch (NullPointerException e) {
			log.error("JCo runtime is not initialized", e);
		}
	}

	public List<String> getRunningHttpSessions() {
		List<String> runningHttpSessions = new ArrayList<String>();
		synchronized (availableHttpSessions) {
			for (ProcessingUnitId pui : availableHttpSessions.values()) {
				runningHttpSessions.add(pui.getHttpSessionId());
			}
		}
		return runningHttpSessions;
	}

	static class ThreadLocalProcessingUnitId extends InheritableThreadLocal<ProcessingUnitId> {
		public ProcessingUnitId createAndSet(String id) {
			ProcessingUnitId processingUnitId = new ProcessingUnitId(id);
			set(processingUnitId);
			return processingUnitId;
		}
	}

	@Override
	public boolean isSessionAlive(String sessionId) {
		// The suffix is stripped, so any scope of a bound unit counts as alive. Units not bound to
		// an HTTP session are never alive.
		String unitId = NeoSessionReference.extractUnitId(sessionId);
		synchronized (availableHttpSessions) {
			for (ProcessingUnitId pui : availableHttpSessions.values()) {
				if (pui.hasUnitId(unitId)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public JCoSessionReference getCurrentSessionReference(String scopeType) {
		ProcessingUnitId processingUnitId = threadLocalUnitId.get();
		if (processingUnitId == null) {
			// Only the "THREAD" scope, in any case, may create a unit on demand. Other scopes need
			// processingUnitStarted first.
			if (!"THREAD".equalsIgnoreCase(scopeType)) {
				throw new IllegalStateException("Request outside of request scope detected. Current thread is "
						+ Thread.currentThread().getName() + " with id " + Thread.currentThread().getId()
						+ " scope type is " + scopeType);
			} else {
				processingUnitId = getProcessingUnitId();
			}

		}
		return processingUnitId.getSessionReference(scopeType);
	}

}
