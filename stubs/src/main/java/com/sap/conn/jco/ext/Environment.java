/*
 * Stand-in for SAP Java Connector (JCo, com.sap.conn.jco, not published): only the members the kit
 * calls.
 */
package com.sap.conn.jco.ext;

/**
 * The runtime's registry of extensions.
 */
public final class Environment {

	private static SessionReferenceProvider sessionReferenceProvider;

	private Environment() {
	}

	/**
	 * @throws IllegalStateException
	 *             when another provider is registered already
	 */
	public static synchronized void registerSessionReferenceProvider(SessionReferenceProvider provider) {
		if (sessionReferenceProvider != null && sessionReferenceProvider != provider) {
			throw new IllegalStateException("A SessionReferenceProvider is registered already: " + sessionReferenceProvider);
		}
		sessionReferenceProvider = provider;
	}

	public static synchronized SessionReferenceProvider getSessionReferenceProvider() {
		return sessionReferenceProvider;
	}
}
