/*
 * Starts and stops an OSGi bundle that serves locally configured HTTP destinations. On start it
 * builds one local connectivity configuration, wraps it in a configuration provider and hands it
 * to a local destination service. It then registers four services: the destination service under
 * two interfaces, the provider, and the configuration itself. The registration handles are kept in
 * fields so stop can withdraw each one.
 */
package com.sap.core.connectivity.httpdestination.emulation;

import com.sap.core.connectivity.api.configuration.ConnectivityConfiguration;
import com.sap.core.connectivity.apiext.local.LocalConnectivityConfiguration;
import com.sap.core.connectivity.destinations.DefaultConfigurationProvider;
import com.sap.core.connectivity.destinations.internal.api.ConfigurationProvider;
import com.sap.core.connectivity.destinations.internal.api.DestinationProvider;
import com.sap.core.connectivity.httpdestination.internal.api.ISystemDestinationsService;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class Activator implements BundleActivator {

	private Logger log = Logger.getLogger(Activator.class);

	/**
	 * Each handle is set in start and read in stop; a null handle means that service was never
	 * registered.
	 */
	private ServiceRegistration<?> httpDestProviderSvcRegistration;
	private ServiceRegistration<?> httpDestSvcRegistration;
	private ServiceRegistration<?> configurationProviderSvcRegistration;
	private ServiceRegistration<?> connectivityConfigurationSvcRegistration;

	@Override
	public void start(BundleContext context) {
		log.info("Starting HTTP Destination Emultation Service...");

		// The destination files are read through the local connectivity configuration; the
		// configuration provider and the destination service read that same configuration.
		LocalConnectivityConfiguration configuration = new LocalConnectivityConfiguration();
		ConfigurationProvider configurationProvider = new DefaultConfigurationProvider(configuration);
		LocalHttpDestinationService httpDestinationService = new LocalHttpDestinationService();
		// The configuration is set before registration, so callers that obtain the service never
		// see it without one.
		httpDestinationService.setConnectivityConfiguration(configuration);
		// Passing null as the properties registers the service without any service properties.
		httpDestSvcRegistration = context.registerService(ISystemDestinationsService.class.getName(),
				httpDestinationService, null);
		log.debug("Registered OSGi service: " + httpDestinationService + " as " + ISystemDestinationsService.class.getName());

		// The same destination service object is registered again under the provider interface, so
		// both lookups reach one instance.
		httpDestProviderSvcRegistration = context.registerService(DestinationProvider.class.getName(),
				httpDestinationService, null);
		log.debug("Registered OSGi service: " + httpDestinationService + " as " + DestinationProvider.class.getName());

		configurationProviderSvcRegistration = context.registerService(ConfigurationProvider.class.getName(),
				configurationProvider, null);
		log.debug("Registered OSGi service: " + configurationProvider + " as "
				+ ConfigurationProvider.class.getName());

		// The configuration registered here is the same object given to the provider and the
		// destination service, so every consumer sees one set of settings.
		connectivityConfigurationSvcRegistration = context.registerService(ConnectivityConfiguration.class.getName(),
				configuration, null);
		log.debug("Registered OSGi service: " + configuration + " as "
				+ ConnectivityConfiguration.class.getName());

		log.info("HTTP Destination Emultation Service is started");
	}

	@Override
	public void stop(BundleContext context) {
		log.info("Stopping HTTP Destination Service...");

		// The null checks let stop run even if start threw before reaching a registration, since
		// later fields then stay null.
		if (httpDestProviderSvcRegistration != null) {
			httpDestProviderSvcRegistration.unregister();
		}

		if (httpDestSvcRegistration != null) {
			httpDestSvcRegistration.unregister();
		}

		if (configurationProviderSvcRegistration != null) {
			configurationProviderSvcRegistration.unregister();
		}

		if (connectivityConfigurationSvcRegistration != null) {
			connectivityConfigurationSvcRegistration.unregister();
		}


		log.info("HTTP Destination Service is stopped.");
	}

}
