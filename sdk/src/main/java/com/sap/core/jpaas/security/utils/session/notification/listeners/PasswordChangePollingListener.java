/*
 * Starts a password-change check thread on creation of a session whose AuthenticationInformation
 * reports isSubjectAuthenticatedBySAP. It restarts the thread only after the previous one has
 * ended.
 */
package com.sap.core.jpaas.security.utils.session.notification.listeners;

import com.sap.core.jpaas.security.utils.password.change.PasswordChangeCheckRunnable;
import com.sap.core.jpaas.security.utils.servlet.http.HttpSession;
import com.sap.core.jpaas.security.utils.session.AuthenticationInformation;

public class PasswordChangePollingListener implements SessionNotificationListener {

	private static Thread passwordChangePollingRunnableThread;

	@Override
	public void sessionCreated(HttpSession session) {
		if(passwordChangePollingRunnableThread != null && passwordChangePollingRunnableThread.isAlive()){
			return;
		}
		if(session == null){
			return;
		}
		// The session must carry AuthenticationInformation under its class-name key; without it
		// nothing starts, and a later session can try again.
		AuthenticationInformation authenticationInformation = (AuthenticationInformation) session.getAttribute("com.sap.core.jpaas.security.utils.session.AuthenticationInformation");
		
		if (authenticationInformation != null && authenticationInformation.isSubjectAuthenticatedBySAP()) {
			passwordChangePollingRunnableThread = new Thread(new PasswordChangeCheckRunnable());
			passwordChangePollingRunnableThread.start();
		}

	}

}
