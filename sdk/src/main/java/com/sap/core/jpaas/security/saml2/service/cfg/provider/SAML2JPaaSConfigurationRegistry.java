package com.sap.core.jpaas.security.saml2.service.cfg.provider;

import com.sap.core.jpaas.security.utils.RuntimeUtils;

import java.util.Iterator;
import java.util.ServiceLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton registry which holds a single instance of the IPs configuration
 * provider published as an OSGi service or as a java service in case of a
 * non-osgi runtime.
 */
public class SAML2JPaaSConfigurationRegistry {
	private static Logger logger = LoggerFactory.getLogger(SAML2JPaaSConfigurationRegistry.class);

	private static SAML2JPaaSConfigurationRegistry registry;
	// the SAML2 configuration provider for Java runtime
	// in case of OSGi, the service will be published to the registry
	private SAML2JPaaSConfigurationProvider provider = null;

	/**
	 * Returns the singleton instance of this class.
	 * 
	 * @return The registry instance.
	 */
	synchronized public static SAML2JPaaSConfigurationRegistry getRegistry() {
		if (registry == null) {
			registry = new SAML2JPaaSConfigurationRegistry();
			registry.initializeConfigurationProvider();
		}
		return registry;
	}

	private SAML2JPaaSConfigurationRegistry() {
		// private, instances are obtained through getRegistry()
	}
	
	/**
	 * Initializes the internal provider. OSGi and non-OSGi aware
	 */
	private void initializeConfigurationProvider() {
		if (!RuntimeUtils.isRunningInOsgi()) {
			logger.debug("Searching for SAML2JPaaSConfigurationProvider as a java service");
			ServiceLoader<SAML2JPaaSConfigurationProvider> loader = ServiceLoader.load(SAML2JPaaSConfigurationProvider.class, getClass().getClassLoader());
			Iterator<SAML2JPaaSConfigurationProvider> iterator = loader.iterator();
			// Only the first implementation the ServiceLoader finds is used. If there is none, the
			// provider stays null.
			if (iterator.hasNext()) {	
				provider = iterator.next();
			} else {
				logger.error("Cannot locate any SAML2JPaaSConfigurationProvider implementation");
			}	
		} else {
			// Under OSGi the provider stays null until bindConfigurationProvider registers one.
			logger.debug("Searching for SAML2JPaaSConfigurationProvider as an osgi service");
			// the service will be registered from the OSGi service layer
		}
	}

	public void registerJPaaSConfigurationProvider(SAML2JPaaSConfigurationProvider provider) {
		this.provider = provider;
	}

	public void unregisterJPaaSConfigurationProvider() {
		this.provider = null;
	}

	/**
	 * Returns null before a provider is registered, after it is unregistered, or when the
	 * ServiceLoader found none.
	 */
	public SAML2JPaaSConfigurationProvider getJPaaSConfigurationProvider() {
		return provider;
	}
}
