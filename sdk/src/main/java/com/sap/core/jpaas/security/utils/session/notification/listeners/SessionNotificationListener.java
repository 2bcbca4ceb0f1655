/*
 * Callback for session creation; the listeners here use it to start background threads lazily.
 */
package com.sap.core.jpaas.security.utils.session.notification.listeners;

import com.sap.core.jpaas.security.utils.servlet.http.HttpSession;

public interface SessionNotificationListener {
	
	public void sessionCreated(HttpSession session);

}
