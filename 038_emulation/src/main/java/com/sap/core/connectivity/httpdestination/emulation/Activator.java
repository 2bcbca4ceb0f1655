package com.sap.core.connectivity.httpdestination.emulation;

import com.sap.core.connectivity.api.configuration.ConnectivityConfiguration;
import com.sap.core.connectivity.apiext.local.LocalConnectivityConfiguration;
import com.sap.core.connectivity.destinations.DestinationProvider;
import com.sap.core.connectivity.destinations.configuration.ConfigurationProvider;
import com.sap.core.connectivity.destinations.configuration.DestinationConfigurationProvider;
import com.sap.core.connectivity.destinations.configuration.FileSystemDestinationConfigurationReader;
import com.sap.core.connectivity.httpdestination.impl.HttpDestinationInfoProvider;
import com.sap.core.connectivity.httpdestination.impl.HttpDestinationServiceImpl;
import com.sap.core.connectivity.httpdestination.impl.auth.HttpDestinationAuthenticatorProvider;
import com.sap.js.statistics.api.providers.PassportProvider;
import com.sap.security.destinations.DestinationService;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Bundle activator that publishes the emulated HTTP destination service and its configuration as
 * OSGi services, and withdraws them on stop.
 */
public class Activator implements BundleActivator {

	private Logger log = Logger.getLogger(Activator.class);

	private ServiceTracker<PassportProvider, ?> passportProvider = null;

	private ServiceRegistration<?> httpDestProviderSvcRegistration;
	private ServiceRegistration<?> httpDestSvcRegistration;
	private ServiceRegistration<?> configurationProviderSvcRegistration;
	private ServiceRegistration<?> connectivityConfigurationSvcRegistration;

	@Override
	public void start(BundleContext context) {
		log.info("Starting HTTP Destination Emultation Service...");

		// The tracker is handed to the service itself rather than a single looked-up instance, so
		// the destination service follows PassportProvider services as they come and go after
		// startup.
		passportProvider = new ServiceTracker(context, PassportProvider.class.getName(), null);
		passportProvider.open();

		HttpDestinationAuthenticatorProvider authenticatorProvider = new HttpDestinationAuthenticatorProvider();
		HttpDestinationServiceImpl httpDestinationService = new HttpDestinationServiceImpl(
				new HttpDestinationInfoProvider(authenticatorProvider), passportProvider,
				new OnPremiseHttpClientFactoryEmulator(), true);

		FileSystemDestinationConfigurationReader configurationReader = new FileSystemDestinationConfigurationReader();
		ConfigurationProvider configurationProvider = new DestinationConfigurationProvider(configurationReader);
		// The configuration provider is set before registration, so callers that obtain the
		// service never see it without one.
		httpDestinationService.setConfigurationProvider(configurationProvider);
		httpDestSvcRegistration = context.registerService(DestinationService.class.getName(), httpDestinationService,
				null);
		log.debug("Registered OSGi service: " + httpDestinationService + " as " + DestinationService.class.getName());

		// The same service object is published under a second interface; stop() unregisters both
		// registrations.
		httpDestProviderSvcRegistration = context.registerService(DestinationProvider.class.getName(),
				httpDestinationService, null);
		log.debug("Registered OSGi service: " + httpDestinationService + " as " + DestinationProvider.class.getName());

		configurationProviderSvcRegistration = context.registerService(ConfigurationProvider.class.getName(),
				configurationProvider, null);
		log.debug("Registered OSGi service: " + configurationProvider + " as "
				+ ConfigurationProvider.class.getName());

		// This shares the same configuration provider as the destination service, so both read one
		// file-system configuration.
		LocalConnectivityConfiguration configuration = new LocalConnectivityConfiguration(configurationProvider);
		connectivityConfigurationSvcRegistration = context.registerService(ConnectivityConfiguration.class.getName(),
				configuration, null);
		log.debug("Registered OSGi service: " + configuration + " as "
				+ ConnectivityConfiguration.class.getName());

		log.info("HTTP Destination Emultation Service is started");
	}

	@Override
	public void stop(BundleContext context) {
		log.info("Stopping HTTP Destination Service...");

		// Each field is checked for null, so stop() only releases what start() actually created.
		if (passportProvider != null) {
			passportProvider.close();
		}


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
