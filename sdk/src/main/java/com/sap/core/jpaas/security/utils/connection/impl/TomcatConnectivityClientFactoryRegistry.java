/*
 * Finds one ConnectivityClientFactory lazily through ServiceLoader, using the implementation class
 * loader from the bridge, and caches it in a static field shared by all registries. The getter
 * checks the field without locking, and the synchronized loader checks it again, so only one
 * thread runs the lookup at a time. When no implementation exists, the result is null and is not
 * remembered, so each later call repeats the lookup.
 */
package com.sap.core.jpaas.security.utils.connection.impl;

import com.sap.cloud.runtime.impl.bridge.ClassloadingBridge;
import com.sap.core.connectivity.apiext.internal.api.client.ConnectivityClientFactory;

import java.util.Iterator;
import java.util.ServiceLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TomcatConnectivityClientFactoryRegistry implements ConnectivityClientFactoryRegistry {

	private static Logger logger = LoggerFactory.getLogger(TomcatConnectivityClientFactoryRegistry.class);
	private static ConnectivityClientFactory connectivityClientFactory;
	
	@Override
	public ConnectivityClientFactory getConnectivityClientFactoryImplementation() {
		if (connectivityClientFactory == null) {
			connectivityClientFactory = loadConnectivityClientFactory();
		}
		return connectivityClientFactory;
	}

	private static synchronized ConnectivityClientFactory loadConnectivityClientFactory() {
		// A thread that waited for the lock may find the factory already loaded by another thread,
		// and it returns that one instead of loading again.
		if (connectivityClientFactory != null) {
			return connectivityClientFactory;
		}
		logger.debug("Trying to find [{}] class implementations.", ConnectivityClientFactory.class);
		ServiceLoader<ConnectivityClientFactory> serviceLoader = ServiceLoader.load(ConnectivityClientFactory.class, ClassloadingBridge.getImplClassLoader());
		
		Iterator<ConnectivityClientFactory> iterator = serviceLoader.iterator();
	
		// Only the first implementation the iterator yields is used. A second one is detected just
		// to log a warning, so which one wins depends on the loader's order.
		if (iterator.hasNext()) {
			ConnectivityClientFactory clientFactory = iterator.next();
			if (iterator.hasNext()) {
				logger.warn("More than one implementation of [{}] was found in the runtime.", ConnectivityClientFactory.class);
			}
			logger.debug("Implementation of [{}] was found in the runtime. Implementation class name: [{}].", ConnectivityClientFactory.class, clientFactory.getClass());
			return clientFactory;
		}
		logger.debug("Implementation of [{}] was not found in the runtime. So, null will be returned.", ConnectivityClientFactory.class);
		return null;
	}
}
