/*
 * Starts a password-change check thread when a session is created whose subject reports
 * isSubjectAuthenticatedBySAP. It keeps a single running thread in a static field. Sessions of
 * other subjects leave that field untouched, so a later qualifying session can still start the
 * thread.
 */
package com.sap.core.jpaas.security.utils.session.notification.listeners;

import com.sap.core.jpaas.security.utils.password.change.PasswordChangeCheckRunnable;
import com.sap.core.jpaas.security.utils.servlet.http.HttpSession;
import com.sap.core.jpaas.security.utils.session.AuthenticationInformation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasswordChangeEventPollingListener implements SessionNotificationListener {

	private static final Logger logger = LoggerFactory
			.getLogger(PasswordChangeEventPollingListener.class);
	private static Thread thread;

	@Override
	public synchronized void sessionCreated(HttpSession session) {
		if (thread != null && thread.isAlive()) {
			return;
		}
		if (session == null) {
			return;
		}
		// The attribute key is the fully qualified AuthenticationInformation class name. If the
		// attribute is absent, the lookup yields null and no thread is started.
		AuthenticationInformation authenticationInformation = (AuthenticationInformation) session
				.getAttribute("com.sap.core.jpaas.security.utils.session.AuthenticationInformation");

		if (authenticationInformation != null
				&& authenticationInformation.isSubjectAuthenticatedBySAP()) {
			thread = new Thread(new PasswordChangeCheckRunnable());
			thread.start();
		}

		logger.info("The thread was started successfully.");
	}

}
