/*
 * Stand-in for SAP Java Connector (JCo, com.sap.conn.jco, not published): only the members the kit
 * calls.
 */
package com.sap.conn.jco;

/**
 * Embeds the JCo runtime in a server: subclasses call initJCoRuntime once at start.
 */
public abstract class NeoInitializer {

	private static volatile ClassLoader runtimeClassLoader;

	/**
	 * Makes the runtime load its extensions (destination and session providers) through the given
	 * class loader.
	 * 
	 * @throws IllegalArgumentException
	 *             when the class loader is null
	 */
	protected void initJCoRuntime(ClassLoader classLoader) {
		if (classLoader == null) {
			throw new IllegalArgumentException("JCo runtime needs a class loader");
		}
		runtimeClassLoader = classLoader;
	}

	/**
	 * @return the class loader of the initialized runtime, null before initJCoRuntime
	 */
	public static ClassLoader getRuntimeClassLoader() {
		return runtimeClassLoader;
	}
}
