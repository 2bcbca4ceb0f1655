/*
 * Starts at most one background expired-session cleanup thread for the whole class. The thread is
 * started by the first session creation, and later creations start a new one only after the
 * previous thread has ended.
 */
package com.sap.core.jpaas.security.utils.session.notification.listeners;

import com.sap.core.jpaas.security.utils.servlet.http.HttpSession;
import com.sap.core.jpaas.security.utils.session.SessionService;
import com.sap.core.jpaas.security.utils.session.cleanup.ExpiredSessionCleanUpRunnable;

public class ExpiredSessionsCleanupListener implements SessionNotificationListener {

	/**
	 * This field is static, so every listener instance shares one liveness check.
	 */
	private static Thread sessionCleanupRunnableThread;

	@Override
	public void sessionCreated(HttpSession session) {
		// The lock is on the class, not the instance, so two listener objects cannot both see no
		// live thread and each start one.
		synchronized (ExpiredSessionsCleanupListener.class) {
			if(sessionCleanupRunnableThread != null && sessionCleanupRunnableThread.isAlive()){
				return;
			}
			sessionCleanupRunnableThread = new Thread(
					new ExpiredSessionCleanUpRunnable(SessionService.getInstance()));
			sessionCleanupRunnableThread.start();
		}
	}

}
