/*
 * JNDI object factory that answers lookups for the ISystemDestinationsService reference by handing
 * back one shared service instance. The constructor gives the base factory a single reference
 * handler, keyed by the interface's class name, and that handler fetches the service lazily on
 * each lookup. Outside OSGi the service is loaded once through Java services and cached in a
 * static field. Under OSGi no load is attempted, and a field that is still null makes the lookup
 * fail with IllegalStateException.
 */
package com.sap.core.connectivity.httpdestination.impl.jndi;

import com.sap.core.connectivity.api.DestinationException;
import com.sap.core.connectivity.destinations.jndi.ReferenceServiceObjectFactory;
import com.sap.core.connectivity.httpdestination.internal.api.ISystemDestinationsService;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;

public class JavaServiceObjectFactory extends ReferenceServiceObjectFactory {

    private static final Logger log = Logger.getLogger(JavaServiceObjectFactory.class.getName());

    /**
     * Shared by all factory instances. Once set, it is returned on every lookup without being
     * loaded again.
     */
    private static ISystemDestinationsService systemDestinationsService;

    /**
     * Do not use this constructor when locating an object manually. Let the JNDI framework instantiate and initialize
     * it automatically.
     */
    public JavaServiceObjectFactory() {
        super(getSupportedReferences());
    }

    /**
     * Get a map of reference handlers.
     */
    private static Map<String, ReferenceHandler> getSupportedReferences() {
        // The singleton map has one entry, keyed by the service interface's class name. Its
        // handler calls getSystemDestinationsService on each lookup, so the service is loaded on
        // the first lookup, not when the factory is constructed.
        return Collections.singletonMap(ISystemDestinationsService.class.getName(), new ReferenceHandler() {
            @Override
            public Object getObjectInstance(Reference ref, Name name, Context nameCtx, Hashtable<?, ?> environment)
                    throws DestinationException {
                ISystemDestinationsService systemDestinationsService = getSystemDestinationsService();
                if (log.isLoggable(Level.FINE)) {
                    log.log(Level.FINE, "Will return ISystemDestinationsService instance : " + systemDestinationsService);
                }
                return systemDestinationsService; // reference handler for
                                                  // ISystemDestinationService
            }
        });
    }

    private static ISystemDestinationsService getSystemDestinationsService() {
        // If the load returns null, the field stays null and the next check throws. A later lookup
        // then tries the load again.
        if (systemDestinationsService == null && !RUNTIME_UTIL.isOsgiRuntime()) {
            systemDestinationsService = RUNTIME_UTIL.loadJavaService(ISystemDestinationsService.class);
        }

        if (systemDestinationsService == null) {
            throw new IllegalStateException("Missing ISystemDestinationsService service");
        }

        return systemDestinationsService;
    }
}
