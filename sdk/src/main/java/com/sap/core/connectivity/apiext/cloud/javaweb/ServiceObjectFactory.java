/*
 * JNDI object factory that turns resource references into connectivity service objects.
 * getObjectInstance checks that it was given a Reference and dispatches on the reference's class
 * name to one of two ServiceLoader lookups. Each lookup returns the first provider visible to this
 * class's loader, or null. Returning null for a non-Reference or an unrecognised class name tells
 * JNDI this factory cannot create the object.
 */
package com.sap.core.connectivity.apiext.cloud.javaweb;

import com.sap.core.connectivity.api.authentication.AuthenticationHeaderProvider;
import com.sap.core.connectivity.api.configuration.ConnectivityConfiguration;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.ServiceLoader;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

public class ServiceObjectFactory implements ObjectFactory
{

	private static final String WRONG_REFERENCE_TYPE_MESSAGE = "Internal problem, Reference from type " + ConnectivityConfiguration.class.getName() + " expected, but the object is: ";

	@Override
	public Object getObjectInstance(final Object obj, final Name name, final Context nameCtx, final Hashtable<?, ?> environment) throws Exception
	{

		if (obj == null)
		{
			// A null object is treated as a configuration error rather than answered with null.
			throw new NamingException(WRONG_REFERENCE_TYPE_MESSAGE + "null");
		}

		if (obj instanceof Reference)
		{

			Reference ref = (Reference) obj;
			String className = ref.getClassName();
			// A missing class name means the resource type was not declared; the message lists the
			// two accepted res-type values.
			if (className == null)
			{
				throw new NamingException("Resource configuration problem, the reference type is not configured, "
						+ "should be <res-type>" + ConnectivityConfiguration.class.getName() + "</res-type> or <res-type>"
						+ AuthenticationHeaderProvider.class.getName() + "</res-type>"
						+ " in your web.xml or ejb-jar.xml or correct type in your annotation.");
			}
			else if (className.equals(ConnectivityConfiguration.class.getName()))
			{
				return getConnectivityConfigurationService();

			}
			else if (className.equals(AuthenticationHeaderProvider.class.getName()))
			{
				return getAuthenticationHeaderProviderService();
			}
		}
		return null;
	}

	private ConnectivityConfiguration getConnectivityConfigurationService() {

		// Uses the loader of this factory rather than the thread's context loader, so providers
		// must be visible to it.
		ServiceLoader<ConnectivityConfiguration> loader =
				ServiceLoader.load(ConnectivityConfiguration.class, getClass().getClassLoader());

		Iterator<ConnectivityConfiguration> iterator = loader.iterator();

		// Only the first provider is used; their order is the one ServiceLoader finds in its
		// provider configuration files.
		if (iterator.hasNext() == true)
		{
			return iterator.next();
		}

		// No registered provider gives null, which JNDI passes on to the looking-up code.
		return null;
	}

	private AuthenticationHeaderProvider getAuthenticationHeaderProviderService() {

		ServiceLoader<AuthenticationHeaderProvider> loader =
				ServiceLoader.load(AuthenticationHeaderProvider.class, getClass().getClassLoader());

		Iterator<AuthenticationHeaderProvider> iterator = loader.iterator();

		if (iterator.hasNext() == true)
		{
			return iterator.next();
		}

		return null;
	}
}
