package com.sap.security.auth.service.webcontainer.internal;

import com.sap.core.jpaas.security.auth.service.lib.CallbackHandlerService;

import java.util.Iterator;
import java.util.ServiceLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>CallbackHandlerServiceLocator</b> is a helper class for accessing
 * {@link CallbackHandlerService} through non OSGi environment.
 * In order to use {@link CallbackHandlerService} functionality through 
 * {@link CallbackHandlerService} accessor it is needed to register the implementing
 * class in /META-INF/services directory.
 * This registration allows the {@link ServiceLoader} helper class to 
 * obtain service providers.
 * 
 */
public class CallbackHandlerServiceLocator {


	private static final Logger LOG = LoggerFactory.getLogger(CallbackHandlerServiceLocator.class);	
	
	/**
     * Returns the {@link CallbackHandlerService} service.
     * Only one CallbackHandlerService can be registered,
     * if more than one service registers the class, the first 
     * valid will be returned and warning message will be printed
     * in log files. If no  CallbackHandlerService is 
     * registered null will be returned.
     *
     * @return a reference to the {@link CallbackHandlerService}
     */
	
	public static CallbackHandlerService getCallbackHandlerService() {
		// if running in non OSGi environment, try to find service provider  
		LOG.debug("Searching for callback handler service in registered java services");
		// Uses this class's class loader, not the thread context loader, so providers must be
		// visible to it. A new loader each call means providers are found and created anew every
		// time.
		ServiceLoader<CallbackHandlerService> loader = ServiceLoader.load(
				CallbackHandlerService.class, CallbackHandlerServiceLocator.class.getClassLoader());	
		
				CallbackHandlerService service = null ;
				Iterator<CallbackHandlerService> iterator = loader.iterator();
					
					// check if more than one service provider is registered
					// if yes warning message will be printed
					// only first valid service  will be used 
					
						if ( iterator.hasNext() ){
							// The first provider in ServiceLoader order, which follows the order
							// of registration files found by the class loader.
							service = iterator.next();
							int serviceCnt = 1; 
							// ServiceLoader creates each provider as the iterator reaches it, so
							// extra providers are instantiated just to be counted, then discarded.
							while(iterator.hasNext()) {
								++serviceCnt;								
								iterator.next();
							}
							if ( serviceCnt > 1 ){
								LOG.warn("More than one default callback handler service is registered. This can lead to unpredictable behaviour.");
							}
						} else {
							// null is returned to the caller in this case.
							LOG.warn("No callback handler service is registered.");
						}
						
				return  service;					
	}

}
