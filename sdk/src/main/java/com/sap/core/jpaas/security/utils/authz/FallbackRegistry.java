/*
 * Holds one process-wide fallback storage in a static field; each registration replaces the
 * previous one, and the getter returns null until one is registered.
 */
package com.sap.core.jpaas.security.utils.authz;

public class FallbackRegistry {

	private static FallbackStorage fallbackStorage;

	public static void registerUserManagementFallbackStorage(AbstractFallbackStorage fallbackStorage) {
		FallbackRegistry.fallbackStorage = fallbackStorage;
	}

	public static FallbackStorage getFallbackStorage() {
		return fallbackStorage;
	}

}
