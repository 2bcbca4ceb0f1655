package com.sap.core.connectivity.apiext.internal.utils;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Helper class to find appropriate service provider.
 * 
 * Currently single provider is supported. If more then one service provider is
 * available, the first one found will be returned and the other will be
 * ignored.
 * 
 */
public class JavaServiceLoader {

	/**
	 * Load appropriate service provider. The ordering in which the provider is
	 * found is based on findings in META-INF/services/[serviceClass]
	 * 
	 * @param serviceClass
	 * @param classLoader
	 * @return appropriate service provider
	 */
	public static <T> T load(Class<T> serviceClass, ClassLoader classLoader) {
		ServiceLoader<T> serviceLoader = ServiceLoader.load(serviceClass, classLoader);
		Iterator<T> iterator = serviceLoader.iterator();
		// With no registered provider this returns null instead of throwing, so callers must check
		// for it.
		if (iterator.hasNext()) {
			return iterator.next();
		}
		return null;
	}

	/**
	 * Load appropriate service provider using specific implementation class
	 * 
	 * @param serviceClass
	 * @param classLoader
	 * @param className
	 * @return appropriate service provider
	 */
	public static <T> T load(Class<T> serviceClass, ClassLoader classLoader, String className) {
		ServiceLoader<T> serviceLoader = ServiceLoader.load(serviceClass, classLoader);
		Iterator<T> iterator = serviceLoader.iterator();
		// Iterating instantiates every provider listed before the match, not only the one
		// returned.
		while (iterator.hasNext()) {
			T loadedService = iterator.next();
			// Compares the exact runtime class name, so a subclass does not match, and a null
			// className matches nothing.
			if (loadedService.getClass().getName().equals(className)) {
				return loadedService;
			}
		}
		return null;
	}
}
