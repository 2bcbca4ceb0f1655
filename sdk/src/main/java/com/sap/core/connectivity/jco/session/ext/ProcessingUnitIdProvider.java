package com.sap.core.connectivity.jco.session.ext;

/**
 * Follows the processing units (requests) of an application and the HTTP sessions they run in, so
 * that JCo sessions can be bound to them.
 */
public interface ProcessingUnitIdProvider {

	void processingUnitStarted();

	void processingUnitFinished();

	void sessionCreated(String sessionId);

	void sessionActivated(String sessionId);

	void sessionDestroyed(String sessionId);

	boolean isSessionAlive(String sessionId);
}
