/*
 * Declares a start callback that takes a session id and a matching end callback.
 */
package com.sap.core.js.logging.bridge;

public interface HttpProviderHandler {
	void httpRequestStart(String sessionId);

	void httpRequestEnd();
}
