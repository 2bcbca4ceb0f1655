/*
 * Resolves JNDI references to destinations. A reference naming HttpDestination yields the
 * destination named by the lookup, and one naming DestinationFactory yields the factory itself.
 * Both paths use one DestinationFactory held in a static field. Outside OSGi it is loaded lazily
 * with ServiceLoader, otherwise it is injected through setDestinationFactory. Subclasses add
 * reference types by passing their own handlers to the protected constructor.
 */
package com.sap.core.connectivity.destinations.jndi;

import com.sap.core.connectivity.api.DestinationException;
import com.sap.core.connectivity.api.DestinationFactory;
import com.sap.core.connectivity.api.http.HttpDestination;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;

public class ServiceObjectFactory extends ReferenceServiceObjectFactory {

  private static final Logger log = Logger.getLogger(ServiceObjectFactory.class.getName());

  /**
   * Static, so a value set or loaded through one instance serves every instance and subclass.
   */
  private static DestinationFactory destinationFactory;

  public ServiceObjectFactory() {
    super(getSupportedReferences());
  }

  /**
   * Child entries are added after the two base entries, so a child key equal to a base key
   * replaces the base handler.
   */
  protected ServiceObjectFactory(final Map<String, ReferenceHandler> childSupportedReferences) {
    super(getSupportedReferences(childSupportedReferences));
  }

  private static Map<String, ReferenceHandler> getSupportedReferences() {
    Map<String, ReferenceHandler> supportedReferences = new HashMap<String, ReferenceHandler>();
    supportedReferences.put(HttpDestination.class.getName(), new ReferenceHandler() {
      public Object getObjectInstance(final Reference ref, final Name name, final Context nameCtx, final Hashtable<?, ?> environment)
          throws DestinationException {
        return getHttpDestination(ref, name);
      }
    });
    supportedReferences.put(DestinationFactory.class.getName(), new ReferenceHandler() {
      public Object getObjectInstance(final Reference ref, final Name name, final Context nameCtx, final Hashtable<?, ?> environment)
          throws DestinationException {
        DestinationFactory destinationFactory = getDestinationFactory();
        if(log.isLoggable(Level.FINE)) {
            log.log(Level.FINE, "Will return DestinationFactory instance : " + destinationFactory);
        }
        return destinationFactory;
      }
    });
    return supportedReferences;
  }

  private static Map<String, ReferenceHandler> getSupportedReferences(final Map<String, ReferenceHandler> childSupportedReferences) {
    // A fresh HashMap is built on each call, so merging never touches another instance's map.
    Map<String, ReferenceHandler> supportedReferences = getSupportedReferences();
    supportedReferences.putAll(childSupportedReferences);
    return supportedReferences;
  }

  private static HttpDestination getHttpDestination(final Reference ref, final Name name) throws DestinationException {
    String destinationName = getDestinationName(ref, name);
    // The destination is looked up by the resolved name and cast to HttpDestination. A
    // DestinationException from the factory propagates to the JNDI caller.
    HttpDestination destination = (HttpDestination) getDestinationFactory().getDestination(destinationName);
    if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "Loaded destination with name: " + destinationName);
    }
    return destination;
  }

  /**
   * The lookup name is the default, and a non-empty mappedName address on the reference overrides
   * it. Example: name "myDest" with mappedName "backendA" loads "backendA". With mappedName absent
   * or empty, it loads "myDest".
   */
  private static String getDestinationName(final Reference ref, final Name name) throws DestinationException {
    if (name == null || name.isEmpty()) {
      throw new DestinationException("Destination name " + name + " is not configured, please use <res-ref-name>DESTINATION_NAME</res-ref-name> in web.xml or ejb-jar.xml or correct name in your annotation.");
    }
    String mappedName = null;
    String destinationName = name.toString();
    RefAddr mappedNameRefAdr = ref.get("mappedName");
    if (mappedNameRefAdr != null) {
      mappedName = (String) mappedNameRefAdr.getContent();
    }
    if (mappedName != null && mappedName.length() > 0) {
      if (log.isLoggable(Level.FINE)) {
          log.log(Level.FINE, "Will use mappedName\"" + mappedName + "\" for the reference with ref-name \"" + destinationName + "\"");
      }
      destinationName = mappedName;
    }
    if(log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "Will load destination with name: " + destinationName);
    }
    return destinationName;
  }

  /**
   * Outside OSGi, the first provider found is cached. Inside OSGi, only the injected value is
   * used. While the field is null, every lookup throws IllegalStateException.
   */
  private static DestinationFactory getDestinationFactory() {
    // Lookup destinationFactory through Service Loader
    if (destinationFactory == null && !RUNTIME_UTIL.isOsgiRuntime()) {
      destinationFactory = RUNTIME_UTIL.loadJavaService(DestinationFactory.class);
    }
    // Just check that we found the service through Service Loader
    if (destinationFactory == null) {
      throw new IllegalStateException("Missing DestinationFactory service");
    }
    return destinationFactory;
  }

  protected void setDestinationFactory(final DestinationFactory destinationFactory) {
    ServiceObjectFactory.destinationFactory = destinationFactory;
  }

  /**
   * The argument is ignored and the field is cleared. Afterwards, the next lookup reloads through
   * ServiceLoader outside OSGi, or throws inside it.
   */
  protected void unsetDestinationFactory(final DestinationFactory destinationFactory) {
    ServiceObjectFactory.destinationFactory = null;
  }

}
