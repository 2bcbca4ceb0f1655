package com.sap.core.js.dsi;

import org.apache.catalina.Lifecycle;
import org.apache.catalina.LifecycleEvent;
import org.apache.catalina.LifecycleListener;
import org.apache.catalina.Server;

/**
 * Hands the started Tomcat Server to the shared index, so that a logout finds the sessions to end.
 * Registered as a Listener of the Server element in server.xml.
 */
public class CatalinaStartupDSIListener implements LifecycleListener {

	@Override
	public void lifecycleEvent(LifecycleEvent event) {
		if (Lifecycle.START_EVENT.equals(event.getType())) {
			DistributedSecurityIndexFactory.getInstance().setServer((Server) event.getLifecycle());
		}
	}

}
