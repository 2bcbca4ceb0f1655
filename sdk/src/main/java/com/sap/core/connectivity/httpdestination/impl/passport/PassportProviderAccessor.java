/*
 * Holds one PassportProvider in a static field shared by all instances: bindPassportProvider sets
 * it, unbindPassportProvider clears it, and the static getter returns it.
 */
package com.sap.core.connectivity.httpdestination.impl.passport;

import com.sap.core.connectivity.httpdestination.common.RuntimeUtil;
import com.sap.js.statistics.api.providers.PassportProvider;

/**
 * Provides access to {@link PassportProvider}.
 * 
 */
public class PassportProviderAccessor {
	
	private final static RuntimeUtil RUNTIME_UTIL = new RuntimeUtil();
	
	private static PassportProvider passportProvider;

	public void bindPassportProvider(PassportProvider provider) {
		PassportProviderAccessor.passportProvider = provider;
	}

	public void unbindPassportProvider(PassportProvider provider) {
		PassportProviderAccessor.passportProvider = null;
	}

	public static PassportProvider getPassportProvider() {
		// Outside an OSGi runtime, an empty field is filled lazily through the Java service loader
		// and cached for later calls.
		if ((passportProvider == null) && (!RUNTIME_UTIL.isOsgiRuntime())) {
			passportProvider = RUNTIME_UTIL.loadJavaService(
					PassportProvider.class, true);
		}
		return passportProvider;
	}
}
