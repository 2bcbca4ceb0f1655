/*
 * Listens to Tomcat lifecycle events, creating and activating a login context factory initializer
 * on start and deactivating it on stop.
 */
package com.sap.core.jpaas.security.auth.service;

import org.apache.catalina.Lifecycle;
import org.apache.catalina.LifecycleEvent;
import org.apache.catalina.LifecycleListener;

public class CatalinaStartupAuthenticationListener implements LifecycleListener {

	/**
	 * Holds the instance created by the latest start event, so stop deactivates that same
	 * instance.
	 */
	LoginContextFactoryInitializer initializer = null;
	@Override
	public void lifecycleEvent(LifecycleEvent event) {
		if(Lifecycle.START_EVENT.equals(event.getType())){
			initializer  = new LoginContextFactoryInitializer();
			initializer.activate();
		}
		else if (Lifecycle.STOP_EVENT.equals(event.getType()))
			initializer.deactivate();
	}

}
