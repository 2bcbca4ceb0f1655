/*
 * Registers one logging field provider as an OSGi service when the bundle starts, under the
 * provider interface's name; stopping the bundle does nothing extra.
 */
package com.sap.core.log.providers;

import com.sap.core.log.providers.impl.LoggingFiledProviderImpl;

import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Bundle activator that registers the logging field provider.
 * 
 */
public class Activator implements BundleActivator {
	private static final String FIELD_PROVIDER_STR = "com.sap.core.js.logging.LoggingFieldProvider";

	@Override
	public void start(BundleContext context) {
		// Constructing the provider reads space.properties at once, so its field values are fixed
		// at bundle start.
		LoggingFiledProviderImpl fieldProvider = new LoggingFiledProviderImpl();
		context.registerService(FIELD_PROVIDER_STR, fieldProvider,
				new Hashtable<>());
	}

	/**
	 * The OSGi framework unregisters this bundle's services itself when the bundle stops.
	 */
	@Override
	public void stop(BundleContext context) {

	}
}
