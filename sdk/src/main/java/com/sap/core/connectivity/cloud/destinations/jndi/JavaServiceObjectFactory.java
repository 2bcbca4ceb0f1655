/*
 * Serves as a JNDI object factory for references of the AccountDestinationFactory type. The
 * constructor registers a single handler with the base class. Each lookup goes through that
 * handler to a static, lazily loaded factory shared by all instances. Outside OSGi, that factory
 * is loaded once through the runtime util and then reused.
 */
package com.sap.core.connectivity.cloud.destinations.jndi;

import com.sap.core.connectivity.api.DestinationException;
import com.sap.core.connectivity.destinations.jndi.ReferenceServiceObjectFactory;
import com.sap.core.connectivity.httpdestination.internal.api.AccountDestinationFactory;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;

public class JavaServiceObjectFactory extends ReferenceServiceObjectFactory
{
	private static final Logger log = Logger.getLogger(JavaServiceObjectFactory.class.getName());
	
	/**
	 * Static, so after the first successful load every instance and every lookup returns the same
	 * object.
	 */
	private static AccountDestinationFactory accountDestinationFactory;

	public JavaServiceObjectFactory()
	{
		super(getSupportedReferences());
	}
	
	private static Map<String, ReferenceServiceObjectFactory.ReferenceHandler> getSupportedReferences() {
        // The map holds exactly one entry, so only references naming this class name are handled.
        return Collections.singletonMap(AccountDestinationFactory.class.getName(), new ReferenceServiceObjectFactory.ReferenceHandler() {
            @Override
            public Object getObjectInstance(Reference ref, Name name, Context nameCtx, Hashtable<?, ?> environment)
                    throws DestinationException {
                AccountDestinationFactory accountDestinationFactory = getAccountDestinationFactory();
                log.log(Level.FINE, "Will return AccountDestinationFactory instance : " + accountDestinationFactory);
                return accountDestinationFactory;
            }
        });
    }

    private static AccountDestinationFactory getAccountDestinationFactory()
	{
		// In an OSGi runtime no load is attempted here, so a null field ends in the exception
		// below.
		if (accountDestinationFactory == null && !RUNTIME_UTIL.isOsgiRuntime())
		{
			accountDestinationFactory = RUNTIME_UTIL.loadJavaService(AccountDestinationFactory.class);
		}
		if (accountDestinationFactory == null)
		{
			throw new IllegalStateException("Missing AccountDestinationFactory service");
		}
		return accountDestinationFactory;
	}
	
}
