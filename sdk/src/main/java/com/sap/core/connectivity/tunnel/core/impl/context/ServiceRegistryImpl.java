/*
 * Looks up services by class. Services registered here take precedence, and any class without a
 * local entry is delegated to the static TunnelConsumableServices lookup. getOptionalService turns
 * a LookupException from either path into null, and unregisterAllServices returns every lookup to
 * the static path.
 */
package com.sap.core.connectivity.tunnel.core.impl.context;

import com.sap.core.connectivity.tunnel.api.LookupException;
import com.sap.core.connectivity.tunnel.api.ServiceRegistry;
import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;
import com.sap.core.connectivity.tunnel.api.TunnelConsumableServices;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceRegistryImpl implements ServiceRegistry {

	private Map<Class<?>, TunnelConsumableService> registeredServices = new ConcurrentHashMap<Class<?>, TunnelConsumableService>();

	/**
	 * Lookups are serialised by the instance lock. registerService and unregisterAllServices do
	 * not take that lock and rely on the concurrent map instead. The cast to T is unchecked and
	 * depends on the service stored under serviceClass actually being an instance of it.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public synchronized <T extends TunnelConsumableService> T getService(
			Class<T> serviceClass) {
		T service = null;
		TunnelConsumableService registeredService = registeredServices
				.get(serviceClass);
		if (registeredService != null) {
			if (TunnelConsumableService.class.isAssignableFrom(registeredService
					.getClass())) {
				service = (T) registeredService;
			} else {
				throw new IllegalStateException(String.format(
						"Expected <%s> but was <%s>",
						TunnelConsumableService.class.getName(),
						registeredService.getClass().getName()));
			}
		} else {
			service = TunnelConsumableServices.getService(serviceClass);
		}

		return service;
	}

	/**
	 * Returns null only for LookupException. Other exceptions, such as the IllegalStateException
	 * from getService, still propagate.
	 */
	public <T extends TunnelConsumableService> T getOptionalService(
			Class<T> serviceClass) {
		try {
			return getService(serviceClass);
		} catch (LookupException e) {
			return null;
		}
	}

	public <T extends TunnelConsumableService> void registerService(
			Class<T> serviceClass, T service) {
		// Registering the same class again replaces the earlier service.
		registeredServices.put(serviceClass, service);
	}

	/**
	 * Once cleared, every lookup goes to TunnelConsumableServices.
	 */
	public void unregisterAllServices() {
		registeredServices.clear();
	}
}
