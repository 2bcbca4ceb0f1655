/*
 * Publishes an on-premise user provider as an OSGi service when the bundle starts and withdraws it
 * when the bundle stops. start creates the provider and registers it under both the UserProvider
 * and ModifiableUserProvider interface names, so either lookup finds the same instance. stop
 * clears the provider's cache and then unregisters it.
 */
package com.sap.core.jpaas.security.scim.client;

import com.sap.core.jpaas.security.scim.client.um.OnPremiseUserProvider;
import com.sap.security.um.user.UserProvider;
import com.sap.security.um.user.modify.ModifiableUserProvider;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The activator class controls the plug-in life cycle
 *
 */
public class Activator implements BundleActivator {

	private static Logger LOG = LoggerFactory.getLogger(Activator.class);
	
	private ServiceRegistration<?> scimUserProviderServiceRegistration;
	private OnPremiseUserProvider scimUserProvider;
	@Override
	public void start(BundleContext ctx) throws Exception {
		scimUserProvider = new OnPremiseUserProvider();
		Dictionary<String, String> properties = new Hashtable<String, String>();
		// The provider's registration id is published as the service property user_provider_name.
		properties.put("user_provider_name", scimUserProvider.getRegistrationId());
		LOG.debug("Registering on premise user provider.");
		scimUserProviderServiceRegistration = ctx.
				registerService(new String[] {UserProvider.class.getName(),ModifiableUserProvider.class.getName()}, 
						scimUserProvider, properties);
		LOG.debug("Registration of on premise user provider finished.");
	}


	@Override
	public void stop(BundleContext ctx) throws Exception {
		// The null checks let stop run even if start never reached these assignments, for example
		// when registration threw.
		if(null != scimUserProvider) {
			scimUserProvider.clearCache();
		}
		if(null != scimUserProviderServiceRegistration) {
			scimUserProviderServiceRegistration.unregister();
		}
	}

}
