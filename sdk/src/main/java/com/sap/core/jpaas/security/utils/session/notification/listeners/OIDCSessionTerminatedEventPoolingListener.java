/*
 * Starts a periodic OIDC session-termination thread when a session is created. While that thread
 * is alive, later sessions reuse it; once it ends, the next non-null session starts a fresh one.
 */
package com.sap.core.jpaas.security.utils.session.notification.listeners;

import com.sap.core.jpaas.security.utils.oidc.session.terminated.PeriodicOIDCSessionTerminationRunnable;
import com.sap.core.jpaas.security.utils.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OIDCSessionTerminatedEventPoolingListener implements SessionNotificationListener {

	private static final Logger logger = LoggerFactory
			.getLogger(OIDCSessionTerminatedEventPoolingListener.class);
	private static Thread thread;
	
	@Override
	public synchronized void sessionCreated(HttpSession session) {
		// The liveness check comes before the null check, so a running thread makes any session,
		// even a null one, a no-op.
		if (thread != null && thread.isAlive()) {
			return;
		}
		if (session == null) {
			return;
		}
		// The runnable is not given the session, so the session only triggers the start.
		thread = new Thread(new PeriodicOIDCSessionTerminationRunnable());
		thread.start();
		
		logger.info("The thread was started successfully.");

	}

}
