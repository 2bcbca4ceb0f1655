/*
 * OSGi bundle activator that publishes a JdsrStatisticsProvider as a StatisticsProvider service on
 * start and withdraws that registration on stop.
 */
package com.sap.core.persistence;

import com.sap.core.persistence.jdsr.config.JdsrStatisticsProvider;
import com.sap.js.statistics.api.providers.StatisticsProvider;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class Activator implements BundleActivator {

	private ServiceRegistration registration;

	public void start(BundleContext context) {
		// Registered under the interface's name with no service properties.
		registration = context.registerService(StatisticsProvider.class
				.getName(), new JdsrStatisticsProvider(), null);
	}

	public void stop(BundleContext context) {
		// Null when start never registered anything.
		if (this.registration != null) {
			this.registration.unregister();
		}
	}
}
