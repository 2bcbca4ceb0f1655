/*
 * A JNDI object factory that dispatches each lookup by the class name stored in a Reference.
 * Subclasses pass in a map from class name to handler, and the matching handler builds the object
 * that is returned.
 */
package com.sap.core.connectivity.destinations.jndi;

import com.sap.core.connectivity.api.DestinationException;
import com.sap.core.connectivity.httpdestination.common.RuntimeUtil;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

public class ReferenceServiceObjectFactory implements ObjectFactory {

  protected static final RuntimeUtil RUNTIME_UTIL = new RuntimeUtil();

  protected interface ReferenceHandler {
    Object getObjectInstance(final Reference ref, final Name name, final Context nameCtx, final Hashtable<?, ?> environment) throws DestinationException;
  }

  /**
   * A read-only view keyed by fully qualified class name, fixed at construction.
   */
  protected final Map<String, ReferenceHandler> supportedReferences;

  protected ReferenceServiceObjectFactory(final Map<String, ReferenceHandler> supportedReferences) {
    this.supportedReferences = Collections.unmodifiableMap(supportedReferences);
  }

  /**
   * Final, so subclasses change behaviour only through the map. It returns null when obj is not a
   * Reference, has no class name, or matches no key. Under the JNDI ObjectFactory contract, a null
   * result lets other factories try.
   */
  public final Object getObjectInstance(final Object obj, final Name name, final Context nameCtx, final Hashtable<?, ?> environment)
      throws Exception {
    if (obj instanceof Reference) {
      Reference ref = (Reference) obj;
      String className = ref.getClassName();
      if (className != null) {
        for (Map.Entry<String, ReferenceHandler> reference : supportedReferences.entrySet()) {
          if (className.equals(reference.getKey())) {
            return reference.getValue().getObjectInstance(ref, name, nameCtx, environment);
          }
        }
      }
    }
    return null;
  }

}
