/*
 * Stand-in for SAP Java Connector (JCo, com.sap.conn.jco, not published): only the members the kit
 * calls.
 */
package com.sap.conn.jco.ext;

/**
 * Told when a session ends, so the runtime can release its connections.
 */
public interface SessionEventListener {

	void finished(String sessionId);
}
