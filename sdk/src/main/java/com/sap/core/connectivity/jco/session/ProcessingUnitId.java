/*
 * Ties one processing unit id to lazily created session references, one per scope type. It also
 * records an optional HTTP session binding and the time that binding was set. The null scope has
 * its own cached reference, kept outside the scopes map.
 */
package com.sap.core.connectivity.jco.session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * This is the class which represent an outbound process. It is the way to tie
 * jco session to the http session, so that we can activate and passivate
 * sessions.
 * 
 */
public class ProcessingUnitId {

	private static final String SESSION_SCOPE = "SESSION_SCOPE";
	/**
	 * Shared read-only placeholder returned by getIds before any named scope exists.
	 */
	private static final Collection<NeoSessionReference> EMPTY_ID_COLLECTION = new ArrayList<NeoSessionReference>(0);
	private String unitId;
	private String httpSessionId;
	private long httpSessionLastAccess;
	private HashMap<String, NeoSessionReference> scopes;
	private NeoSessionReference sessionScopeReference;

	public ProcessingUnitId(String id) {
		this.unitId = id;
	}

	boolean hasUnitId(String id) {
		return this.unitId.equals(id);
	}

	/**
	 * @param scopeType the scope type, or null for the session scope
	 */
	NeoSessionReference getSessionReference(String scopeType) {
		// The session-scope reference is kept apart from the map, so getIds never includes it, and
		// callers that finish a unit must handle it separately.
		if (scopeType == null) {
			if (sessionScopeReference == null) {
				sessionScopeReference = new NeoSessionReference(unitId, SESSION_SCOPE);
			}
			return sessionScopeReference;
		}
		if (scopes == null) {
			scopes = new HashMap<String, NeoSessionReference>();
		}

		NeoSessionReference scopeReference = scopes.get(scopeType);
		if (scopeReference == null) {
			scopeReference = new NeoSessionReference(unitId, scopeType);
			scopes.put(scopeType, scopeReference);
		}
		return scopeReference;
	}

	/**
	 * References already created keep the ID built from the old unit id.
	 */
	public void replace(String id) {
		this.unitId = id;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("processing unit Id [").append(this.unitId).append("]");
		if (this.httpSessionId != null) {
			sb.append(" stateful in session ").append(this.httpSessionId).append(" last access ")
					.append(this.httpSessionLastAccess);
		}
		return sb.toString();
	}

	public void setHttpSessionId(String id) {
		this.httpSessionId = id;
		// The access time is also reset when the id is cleared to null.
		this.httpSessionLastAccess = System.currentTimeMillis();
	}

	public String getHttpSessionId() {
		return this.httpSessionId;
	}

	Collection<NeoSessionReference> getIds() {
		if (scopes == null) {
			return EMPTY_ID_COLLECTION;
		}
		return scopes.values();
	}

	NeoSessionReference getSessionScopeReference() {
		return sessionScopeReference;
	}
}
