package com.sap.core.connectivity.httpdestination.common;

import com.sap.cloud.runtime.impl.bridge.ClassloadingBridge;
import com.sap.core.tenant.api.Tenant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Provides helper methods related to the runtime location of the bundle,
 * such as a helper method for finding out if the bundle is deployed in an OSGi
 * container. It also provides helper methods for loading Java services.
 *
 */
public class RuntimeUtil {

	/**
	 * The key for retrieving a system property indicating that the bundle
	 * is running in OSGi container.
	 */
	private static final String OSGI_INSTALL_AREA_PROP = "osgi.install.area";
	
	/**
	 * Loaded by name so the implementation classloader resolves it, not the loader that loaded
	 * this class.
	 */
	private static final String TENANT_CLASS_NAME = "com.sap.core.tenant.api.Tenant";

	/**
	 * @return true if the OSGi install area system property is set, false otherwise
	 *
	 */
	public boolean isOsgiRuntime() {
		// Only presence is tested; any value, even an empty one, counts as OSGi.
		if (System.getProperty(OSGI_INSTALL_AREA_PROP) != null) {
			return true;
		}
		return false;
	}

	/**
	 * @param <T>
	 *            the type of the requested service
	 * @param serviceClass
	 *            the requested service type
	 * @return a service instance loaded with the default classloader, null otherwise
	 * 
	 */
	public <T> T loadJavaService(Class<T> serviceClass) {
		return loadJavaService(serviceClass, false);
	}
	
	/**
	 * @param <T>
	 *            the type of the requested service
	 * @param serviceClass
	 *            the requested service type
	 * @param useImplClassloader
	 *            if true, loads the service by using the implementation classloader
	 * @return a service instance for the supplied class, null otherwise
	 * 
	 */
	public <T> T loadJavaService(Class<T> serviceClass, boolean useImplClassloader) {
		ServiceLoader<T> loader = null;
		if (useImplClassloader) { // get the service from the implementation classloader
			loader = ServiceLoader.load(serviceClass,
					ClassloadingBridge.getImplClassLoader());
		} else {
			// Uses the thread context classloader, so the result depends on the calling thread.
			loader = ServiceLoader.load(serviceClass);
		}

		Iterator<T> iterator = loader.iterator();
		// Only the first provider found is returned; any others are ignored. None found gives
		// null, not an exception.
		if (iterator.hasNext()) {
			return iterator.next();
		}
		return null;
	}
	
	/**
	 * Attempts to load com.sap.core.tenant.api.Tenant bypassing the current classLoader
	 * 
	 * @return class object representing com.sap.core.tenant.api.Tenant loaded with the implementation classloader
	 * @throws IllegalStateException if the tenant symbol cannot be found
	 */
	public Class<Tenant> loadTenantClassWithImplClassLoader() {
		try {
			// The cast is unchecked, so a class from another loader is not rejected here.
			return (Class<Tenant>) ClassloadingBridge.getImplClassLoader().loadClass(TENANT_CLASS_NAME);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @param <T>
	 *            the type of the requested service 
	 * @param serviceClass
	 *            the requested service type
	 * @return all service instances found for the supplied class
	 */
	public <T> List<T> loadJavaServices(Class<T> serviceClass) {
		// Always the context classloader; there is no implementation-classloader variant. Returns
		// an empty list, never null, when nothing is found.
		ServiceLoader<T> loader = ServiceLoader.load(serviceClass);
		Iterator<T> iterator = loader.iterator();
		List<T> services = new ArrayList<T>();
		while (iterator.hasNext()) {
			services.add(iterator.next());
		}
		return services;
	}

}
