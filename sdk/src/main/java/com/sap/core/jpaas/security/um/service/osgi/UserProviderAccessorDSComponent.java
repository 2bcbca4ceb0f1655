/*
 * Holds the OSGi component context in a static field between activate and deactivate, and uses it
 * to look up services bound under the reference name UserProvider. With a name, it returns the
 * first UserProviderEx whose registration id matches, or for the name local a service of the
 * default local class; otherwise it throws. Without a name, it returns the one service the context
 * locates.
 */
package com.sap.core.jpaas.security.um.service.osgi;

import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.UserProvider;
import com.sap.security.um.user.ext.UserProviderEx;

import org.osgi.service.component.ComponentContext;

/**
 * Declarative Services OSGI component to contain {@code UserProvider}
 */
public class UserProviderAccessorDSComponent
{

	private static final String DEFAULT_LOCAL_USER_PROVIDER_NAME = "local";

	private static final String DEFAULT_LOCAL_USER_PROVIDER_CLASS = "com.sap.security.um.provider.neo.local.UserProviderImpl";

	private static ComponentContext context;

	public void activate(ComponentContext ctx)
	{
		context = ctx;
	}

	public void deactivate()
	{
		context = null;
	}

	public static UserProvider getUserProvider(final String preferredUserProviderName) throws PersistenceException
	{
		// Calls made before activate or after deactivate fail here instead of with a
		// NullPointerException.
		if (context == null)
		{
			throw new PersistenceException("User Management is not initialized.");
		}

		Object[] providerServices = null;
		UserProvider result = null;
		if (preferredUserProviderName != null)
		{
			providerServices = context.locateServices("UserProvider");
			// locateServices returns null when no service is bound
			if (providerServices != null)
			{
				for(Object provider:providerServices)
				{
					if(provider instanceof UserProviderEx)
					{
						UserProviderEx userProvider = (UserProviderEx)provider;
						if (preferredUserProviderName.equals(userProvider.getRegistrationId()))
						{
							result = userProvider;
							break;
						}
					}
					else if (DEFAULT_LOCAL_USER_PROVIDER_NAME.equals(preferredUserProviderName) && DEFAULT_LOCAL_USER_PROVIDER_CLASS.equals(provider.getClass().getName()))
					{
						// Reached only for a service that is not a UserProviderEx, when the name
						// is local and the class is the default local class.
						result = (UserProvider)provider;
						break;
					}
				}
			}
			// An empty or non-matching service list ends in this exception, so a named lookup
			// never returns null.
			if (result == null)
				throw new PersistenceException("Configured User Management Provider with name: '" + preferredUserProviderName + "' is not found.");
		} else
		{
			if (context == null)
			{
				throw new PersistenceException("User Management is not initialized.");
			}
			result = (UserProvider) context.locateService("UserProvider");

		}
		return result;
	}

}
