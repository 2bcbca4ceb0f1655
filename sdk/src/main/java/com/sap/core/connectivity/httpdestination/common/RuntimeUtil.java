/*
 * Helpers for finding service implementations with java.util.ServiceLoader and choosing the class
 * loader for that search. They also tell whether the JVM runs under OSGi and load the Tenant class
 * through the implementation class loader.
 */
package com.sap.core.connectivity.httpdestination.common;

import com.sap.cloud.runtime.impl.bridge.ClassloadingBridge;
import com.sap.core.tenant.api.Tenant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

public class RuntimeUtil {

  private static final String OSGI_INSTALL_AREA_PROP = "osgi.install.area";
  private static final String TENANT_CLASS_NAME = "com.sap.core.tenant.api.Tenant";

  /**
   * Only the presence of the osgi.install.area system property counts; its value is not read.
   */
  public boolean isOsgiRuntime() {
    return System.getProperty(OSGI_INSTALL_AREA_PROP) != null;
  }

  public <T> T loadJavaService(final Class<T> serviceClass) {
    return loadJavaService(serviceClass, false);
  }

  /**
   * Returns the first provider in ServiceLoader iteration order, instantiating only that one, or
   * null when none is registered.
   */
  public <T> T loadJavaService(final Class<T> serviceClass, final boolean useImplClassloader) {
    ServiceLoader<T> loader = constructServiceLoader(serviceClass, useImplClassloader);
    Iterator<T> iterator = loader.iterator();
    if (iterator.hasNext()) {
      return iterator.next();
    }
    return null;
  }

  private <T> ServiceLoader<T> constructServiceLoader(final Class<T> serviceClass,
      final boolean useImplClassloader) {
    ServiceLoader<T> loader;
    if (useImplClassloader) {
      loader = ServiceLoader.load(serviceClass, ClassloadingBridge.getImplClassLoader());
    } else {
      // The one-argument load searches with the thread context class loader.
      loader = ServiceLoader.load(serviceClass);
    }
    return loader;
  }

  @SuppressWarnings("unchecked")
  public Class<Tenant> loadTenantClassWithImplClassLoader() {
    try
    {
      // ClassNotFoundException becomes an unchecked IllegalStateException. The cast to
      // Class<Tenant> is not checked by the compiler.
      return (Class<Tenant>) ClassloadingBridge.getImplClassLoader()
          .loadClass(TENANT_CLASS_NAME);
    }
    catch (ClassNotFoundException e)
    {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Instantiates every provider visible to the context class loader, in iteration order. An empty
   * list means none were registered.
   */
  public <T> List<T> loadJavaServices(final Class<T> serviceClass) {
    ServiceLoader<T> loader = ServiceLoader.load(serviceClass);
    List<T> services = new ArrayList<T>();
    for(T t: loader){
      services.add(t);
    }
    return services;
  }

}
