/*
 * Stand-in for SAP Java Connector (JCo, com.sap.conn.jco, not published): only the members the kit
 * calls.
 */
package com.sap.conn.jco.ext;

/**
 * Gives the runtime the session that the current thread's calls belong to.
 */
public interface SessionReferenceProvider {

	JCoSessionReference getCurrentSessionReference(String scopeType);

	boolean isSessionAlive(String sessionId);

	void jcoServerSessionContinued(String sessionId) throws SessionException;

	void jcoServerSessionFinished(String sessionId) throws SessionException;

	void jcoServerSessionPassivated(String sessionId) throws SessionException;

	JCoSessionReference jcoServerSessionStarted() throws SessionException;

	void setSessionEventListener(SessionEventListener sessionEventListener);

	boolean supportsEvents();
}
