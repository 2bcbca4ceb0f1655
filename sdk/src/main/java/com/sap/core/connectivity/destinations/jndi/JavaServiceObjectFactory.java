/*
 * Adds one more JNDI reference type to the destination object factory. A reference whose class
 * name is HttpClientFactory now resolves to a shared factory instead of null. This entry is merged
 * into the parent's handler map through the protected constructor.
 */
package com.sap.core.connectivity.destinations.jndi;

import com.sap.core.connectivity.api.DestinationException;
import com.sap.core.connectivity.httpdestination.internal.api.HttpClientFactory;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;

public class JavaServiceObjectFactory extends ServiceObjectFactory {

  private static final Logger log = Logger.getLogger(JavaServiceObjectFactory.class.getName());

  /**
   * Static, so the first instance to resolve the factory caches it for every instance.
   */
  private static HttpClientFactory httpClientFactory;

  public JavaServiceObjectFactory() {
    super(getSupportedReferences());
  }

  private static Map<String, ReferenceHandler> getSupportedReferences() {
    return Collections.singletonMap(HttpClientFactory.class.getName(),
        new ReferenceHandler() {
          public Object getObjectInstance(final Reference ref, final Name name,
              final Context nameCtx, final Hashtable<?, ?> environment) throws DestinationException {
            HttpClientFactory httpClientFactory = getHttpClientFactory();
            log.log(Level.FINE, "Will return HttpClientFactory instance : " + httpClientFactory);
            return httpClientFactory;
          }
        }
    );
  }

  private static HttpClientFactory getHttpClientFactory() {
    // Lookup httpClientFactory through Service Loader
    if (httpClientFactory == null && !RUNTIME_UTIL.isOsgiRuntime()) {
      // Outside OSGi, only the first provider ServiceLoader finds is used. A null result leaves
      // the field null, so the next call tries loading again. Under OSGi nothing is loaded here,
      // and a null field ends in IllegalStateException.
      httpClientFactory = RUNTIME_UTIL.loadJavaService(HttpClientFactory.class);
    }
    // Just check that we found the service through Service Loader
    if (httpClientFactory == null) {
      throw new IllegalStateException("Missing HttpClientFactory service");
    }
    return httpClientFactory;
  }

}
