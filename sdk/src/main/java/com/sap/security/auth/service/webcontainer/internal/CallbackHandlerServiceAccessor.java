package com.sap.security.auth.service.webcontainer.internal;

import com.sap.core.jpaas.security.auth.service.lib.CallbackHandlerService;
import com.sap.core.jpaas.security.utils.RuntimeUtils;
import com.sap.security.auth.service.webcontainer.internal.osgi.CallbackHandlerServiceAccessorDS;

/**
 * <p>
 * CallbackHandlerServiceAccessor is a helper class 
 * for accessing and using  {@link CallbackHandlerServiceLocator} or 
 * {@link CallbackHandlerServiceAccessorDS} when running in an OSGi environment, 
 * it is dynamically detected by the {@link RuntimeUtils#isRunningInOsgi()} method.  
 *
 */
public class CallbackHandlerServiceAccessor {	
	
	/**
     * Returns the {@link CallbackHandlerService} service.
     * @param authenticationMethod 
     *
     * @return a reference to the {@link CallbackHandlerService}
     */	
	
	public static CallbackHandlerService getCallbackHandlerService(String authenticationMethod) {
		CallbackHandlerService mgr = null;		
		// Checked on every call. authenticationMethod is used only on the OSGi path; the
		// ServiceLoader path returns the same service for every method, or null when none is
		// registered.
		if(RuntimeUtils.isRunningInOsgi()) {
			mgr = CallbackHandlerServiceAccessorDS.getCallbackHandlerService(authenticationMethod);
		} else {
			mgr = CallbackHandlerServiceLocator.getCallbackHandlerService();
		}
		return mgr;
	}
}
