/*
 * Holds the listener that NeoSessionReferenceProvider passes in. fireFinished forwards a
 * finished-session ID to it and does nothing while no listener has been set.
 */
package com.sap.core.connectivity.jco.session;

import com.sap.conn.jco.ext.JCoSessionReference;
import com.sap.conn.jco.ext.SessionEventListener;
import com.sap.core.connectivity.jco.session.ext.ProcessingUnitIdProvider;

public abstract class ProcessingUnitIdProviderBase implements ProcessingUnitIdProvider {
	private SessionEventListener sessionEventListener;

	void setSessionEventListener(SessionEventListener sessionEventListener) {
		this.sessionEventListener = sessionEventListener;
	}

	void fireFinished(String sessionReference) {
		if (sessionEventListener != null) {
			sessionEventListener.finished(sessionReference);
		}
	}

	public abstract JCoSessionReference getCurrentSessionReference(String scopeType);
}
