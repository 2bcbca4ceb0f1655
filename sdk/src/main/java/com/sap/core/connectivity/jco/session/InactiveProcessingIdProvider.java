/*
 * Provider that the factory returns when Java Connector usage is off: every session is reported
 * dead, lifecycle events are ignored and no reference is ever returned.
 */
package com.sap.core.connectivity.jco.session;

import com.sap.conn.jco.ext.JCoSessionReference;

public class InactiveProcessingIdProvider extends ProcessingUnitIdProviderBase {
	@Override
	public boolean isSessionAlive(String sessionId) {
		return false;
	}

	@Override
	public void sessionActivated(String id) {
	}

	@Override
	public void sessionCreated(String id) {
	}

	@Override
	public void processingUnitFinished() {
	}

	@Override
	public void sessionDestroyed(String id) {
	}

	@Override
	public void processingUnitStarted() {
	}

	@Override
	public JCoSessionReference getCurrentSessionReference(String scopeType) {
		return null;
	}
}
