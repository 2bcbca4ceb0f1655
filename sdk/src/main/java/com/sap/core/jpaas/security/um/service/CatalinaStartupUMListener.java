/*
 * Reacts to Catalina lifecycle events: a start event builds and initializes a user management
 * accessor initializer, and a stop event deactivates that same instance.
 */
package com.sap.core.jpaas.security.um.service;

import org.apache.catalina.LifecycleEvent;
import org.apache.catalina.LifecycleListener;

public class CatalinaStartupUMListener implements LifecycleListener {
	
	private UserManagementAccessorInitializer initializer = null;
	
	@Override
	public void lifecycleEvent(LifecycleEvent event) {
		
		if( "start".equals( event.getType() ) ) {
			initializer = new UserManagementAccessorInitializer();
			initializer.initializeUMAccessor();
		} else if( "stop".equals( event.getType() ) ) {
			// Uses the instance stored by the preceding start event.
			initializer.deactivate();
		}
	}

}
