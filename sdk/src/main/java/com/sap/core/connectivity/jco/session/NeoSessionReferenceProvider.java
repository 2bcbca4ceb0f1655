package com.sap.core.connectivity.jco.session;

import com.sap.conn.jco.ext.JCoSessionReference;
import com.sap.conn.jco.ext.SessionEventListener;
import com.sap.conn.jco.ext.SessionException;
import com.sap.conn.jco.ext.SessionReferenceProvider;

/**
 * This class is used by 'JCo' to get information about current session. This
 * information is used by JCo to separate data from different 'requests'.
 * <p/>
 * The information about the end of the current session is handled by the
 * {@link ProcessingUnitIdProviderImpl}.
 * 
 * 
 */
public class NeoSessionReferenceProvider implements SessionReferenceProvider {

	/**
	 * In the activator this is the shared instance from
	 * ProcessingUnitIdProviderBaseFactory.create(). All session state lives there, and this class
	 * only delegates.
	 */
	private ProcessingUnitIdProviderBase processingUnitIdProvider;

	public NeoSessionReferenceProvider(ProcessingUnitIdProviderBase processingUnitIdProvider) {
		this.processingUnitIdProvider = processingUnitIdProvider;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.conn.jco.ext.SessionReferenceProvider#getCurrentSessionReference
	 * (java.lang.String)
	 */
	@Override
	public JCoSessionReference getCurrentSessionReference(String scopeType) {
		// With the active provider, this throws IllegalStateException on a thread without a
		// processing unit, unless the scope type is "THREAD".
		return processingUnitIdProvider.getCurrentSessionReference(scopeType);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.conn.jco.ext.SessionReferenceProvider#isSessionAlive(java.lang
	 * .String)
	 */
	@Override
	public boolean isSessionAlive(String sessionId) {
		// A session counts as alive only while its unit id is bound to an HTTP session.
		return processingUnitIdProvider.isSessionAlive(sessionId);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.conn.jco.ext.SessionReferenceProvider#jcoServerSessionContinued
	 * (java.lang.String)
	 */
	@Override
	public void jcoServerSessionContinued(String sessionId) throws SessionException {
		// Server-side session callbacks are not supported. This and the next three calls throw
		// UnsupportedOperationException rather than SessionException.
		throw new UnsupportedOperationException();// this is only needed for jco
													// server
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.conn.jco.ext.SessionReferenceProvider#jcoServerSessionFinished
	 * (java.lang.String)
	 */
	@Override
	public void jcoServerSessionFinished(String sessionId) throws SessionException {
		throw new UnsupportedOperationException();// this is only needed for jco
													// server
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.conn.jco.ext.SessionReferenceProvider#jcoServerSessionPassivated
	 * (java.lang.String)
	 */
	@Override
	public void jcoServerSessionPassivated(String sessionId) throws SessionException {
		throw new UnsupportedOperationException();// this is only needed for jco
													// server

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.conn.jco.ext.SessionReferenceProvider#jcoServerSessionStarted()
	 */
	@Override
	public JCoSessionReference jcoServerSessionStarted() throws SessionException {
		throw new UnsupportedOperationException();// this is only needed for jco
													// server
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.conn.jco.ext.SessionReferenceProvider#setSessionEventListener(
	 * com.sap.conn.jco.ext.SessionEventListener)
	 */
	@Override
	public void setSessionEventListener(SessionEventListener sessionEventListener) {
		// This listener receives the finished events fired when a processing unit without an HTTP
		// session ends.
		processingUnitIdProvider.setSessionEventListener(sessionEventListener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.conn.jco.ext.SessionReferenceProvider#supportsEvents()
	 */
	@Override
	public boolean supportsEvents() {
		// Events are delivered through the listener set in setSessionEventListener.
		return true;
	}
}
