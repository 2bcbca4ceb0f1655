package com.sap.core.connectivity.tunnel.api;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Caching service loader for service implementations used inside the tunnels.
 */
class TunnelServiceRegistry<ServiceT> {

  /**
   * Loading runs inside the synchronized methods, so a slow provider lookup blocks every other
   * caller of this registry.
   */
  private static final Logger log = LogManager.getLogger(TunnelServiceRegistry.class);

  /**
   * Keyed by the requested class, not the implementation class. A service put here by
   * registerService is returned instead of one found by ServiceLoader.
   */
  private final Map<Class<? extends ServiceT>, ServiceT> cachedServices = new HashMap<>();

  public synchronized <T extends ServiceT> T getService(Class<T> serviceClass) {
    // This unchecked cast holds because getService and registerService only store values of the
    // key's type.
    final T service = (T) cachedServices.get(serviceClass);
    if (service != null) {
      return service;
    }

    // When no provider is found, LookupException propagates and nothing is cached, so a later call
    // tries the lookup again.
    T loaded = loadService(serviceClass);
    cachedServices.put(serviceClass, loaded);
    return loaded;
  }

  public synchronized <T extends ServiceT> void registerService(Class<T> clazz, T service) {
    cachedServices.put(clazz, service);
  }

  public synchronized <T extends ServiceT> void clear() {
    cachedServices.clear();
  }

  /*
   * Finds all services implementing the given service interface and returns the first one.
   *
   * A LookupException is thrown if no service implementation could be found.
   */
  private <T extends ServiceT> T loadService(Class<T> serviceClass) {
    ServiceLoader<T> serviceLoader = ServiceLoader.load(serviceClass);

    Iterator<T> iterator = serviceLoader.iterator();

    // With several providers present, only the first in ServiceLoader iteration order is used. The
    // rest are ignored.
    if (iterator.hasNext()) {
      T serviceObject = iterator.next();
      if (log.isDebugEnabled()) {
        log.debug("Found tunnel service implementation: " + serviceObject.getClass().getName());
      }
      return serviceObject;
    }

    throw new LookupException("Unable to find tunnel service implementation for " + serviceClass.getName());
  }
}
