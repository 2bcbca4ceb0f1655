package com.sap.core.jpaas.security.um.service;

import com.sap.core.jpaas.security.um.service.osgi.UserProviderAccessorDSComponent;
import com.sap.core.jpaas.security.utils.RuntimeUtils;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.UserProvider;
import com.sap.security.um.user.ext.UserProviderEx;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides User Provider instance.
 */
public class UserProviderAccessor
{
	private static final Logger logger = LoggerFactory.getLogger(UserProviderAccessor.class);

	private static final String LOCAL_USER_PROVIDER_NAME = "local";

	/**
	 * Class names accepted as the "local" provider when the loaded service is not a
	 * UserProviderEx. Both variants answer to the same name.
	 */
	private static final List<String> localUserProviderClassNames = Arrays.asList(new String[]
	{ "com.sap.security.um.provider.neo.local.UserProviderImpl",
			"com.sap.security.um.provider.neo.local.jakarta.UserProviderImpl" });
	
	/**
	 * Maps a requested provider name to the implementation class found by an earlier ServiceLoader
	 * scan. Later lookups for that name instantiate the class directly instead of scanning again.
	 */
	private static Map<String, Class<? extends UserProvider>> providers = new ConcurrentHashMap<String, Class<? extends UserProvider>>();

	/**
	 * Returns {@code UserProvider} for configured User Provider name from user
	 * management configuration.
	 * 
	 * @return user provider.
	 * @throws PersistenceException in case configured {@code UserProvider} does
	 *                              not exist.
	 */
	public static UserProvider getUserProvider() throws PersistenceException
	{
		return getUserProvider(getRuntimeClassLoader());
	}

	/**
	 * Returns current runtime class loader.
	 */
	private static ClassLoader getRuntimeClassLoader()
	{
		return UserProviderAccessor.class.getClassLoader();
	}

	/**
	 * Returns {@code UserProvider} for configured User Provider name from user
	 * management configuration.
	 * 
	 * @param classLoader - contains available {@code UserProvider} instances from
	 *                    which the requested is found.
	 * @return user provider.
	 * @throws PersistenceException in case configured {@code UserProvider} does
	 *                              not exist.
	 */
	public static UserProvider getUserProvider(final ClassLoader classLoader) throws PersistenceException
	{
		return getUserProvider(classLoader, new UserManagementConfiguration().getUserProviderName());
	}

	/**
	 * Returns {@code UserProvider} for given name or if such does not exist
	 * throws an {@code PersistenceException}.
	 * 
	 * @param userProviderName - preferred user provider name.
	 * @return user provider.
	 * @throws PersistenceException in case user provider with provided name is not
	 *                              found.
	 */
	public static UserProvider getUserProvider(final String userProviderName) throws PersistenceException
	{
		return getUserProvider(getRuntimeClassLoader(), userProviderName);
	}

	/**
	 * Returns {@code UserProvider} for given name or if such does not exist
	 * throws an {@code PersistenceException}.
	 * 
	 * @param classLoader      - previously loaded class loader from which UserProvider
	 *                         class can be retrieved.
	 * @param userProviderName - name of the UserProvider that caller want to
	 *                         retrieve.
	 * @return user provider for given name.
	 * @throws PersistenceException in case user provider with given name does not
	 *                              exist or the name is empty.
	 */
	public static UserProvider getUserProvider(final ClassLoader classLoader, final String userProviderName)
			throws PersistenceException
	{
		UserProvider userProvider;
		// Null and empty names are rejected before either lookup path runs. A whitespace-only name
		// still passes this check.
		if (userProviderName == null || "".equals(userProviderName))
		{
			logger.error("Cannot determine preferred UserProvider name.");
			throw new PersistenceException("Cannot determine preferred UserProvider name.");
		}

		// The OSGi component throws on its own when nothing matches, so only the plain Java path
		// below needs the null check.
		if (RuntimeUtils.isRunningInOsgi())
		{
			logger.debug("OSGI context was identified, so we will try to get User Provider as OSGI Service.");
			userProvider = UserProviderAccessorDSComponent.getUserProvider(userProviderName);
		} else
		{
			logger.debug("Tomcat context was identified, so we will try to get User Provider as Java Service.");
			userProvider = lookupUserProvider(classLoader, userProviderName);
			if (userProvider == null)
				throw new PersistenceException(
						"Configured User Management Provider with name: '" + userProviderName + "' is not found.");
		}

		return userProvider;
	}

	/**
	 * Lookups user provider if it was not previously found otherwise it will create
	 * a new instance for that user provider.
	 */
	private static UserProvider lookupUserProvider(final ClassLoader classLoader, final String userProviderName)
			throws PersistenceException
	{
		// The cache key is the requested provider name, so that name is what gets passed on as
		// "className".
		if (providers.containsKey(userProviderName))
		{
			logger.debug("UserProvider with name, [{}] was previously loaded, so it won't be loaded again, but instead we will manually instantiate it.", userProviderName);
			return createUserProviderFrom(userProviderName);
		} else
		{
			logger.debug("UserProvider with name [{}] was never loaded before, so we will try to load it.", userProviderName);
			return loadUserProvider(userProviderName, classLoader);
		}
	}

	/**
	 * Returns created {@code UserProvider} for given class name. 
	 */
	private static UserProvider createUserProviderFrom(final String className) throws PersistenceException
	{
		UserProvider result;
		try
		{
			logger.debug("User Management Provider with class name [{}] will be instantiated", className);
			final Class<? extends UserProvider> userProvider = providers.get(className);
			// Each cached lookup returns a fresh instance, while the first lookup returns the
			// instance ServiceLoader created. The class needs an accessible no-arg constructor;
			// checked failures are rethrown as PersistenceException.
			result = userProvider.newInstance();
		} catch (InstantiationException exception)
		{
			throw new PersistenceException("Failed to create instance of User Management Provider with class name: " + className, exception);
		} catch (IllegalAccessException exception)
		{
			throw new PersistenceException("Failed to create instance of User Management Provider with class name: " + className, exception);
		}

		return result;
	}

	/**
	 * Loads {@code UserProvider} for given name from the given {@code ClassLoader} instance.
	 */
	private static UserProvider loadUserProvider(final String userProviderName, final ClassLoader classLoader)
	{
		// A null loader yields null, which the caller turns into the not-found
		// PersistenceException.
		if (classLoader == null)
		{
			logger.debug("Class Loader was given with null value, so User Provider cannot be lookuped.");
			return null;
		} else
		{
			final ServiceLoader<UserProvider> serviceLoader = ServiceLoader.load(UserProvider.class, classLoader);

			final Iterator<UserProvider> iterator = serviceLoader.iterator();

			// Each service is matched in this order: a UserProviderEx by registration id,
			// otherwise "local" against the known local class names, otherwise the fully qualified
			// class name. A UserProviderEx is never matched by class name. The first match is
			// cached and returned.
			while (iterator.hasNext())
			{
				final UserProvider userProvider = iterator.next();
				if (userProvider instanceof UserProviderEx)
				{
					final UserProviderEx userProviderEx = (UserProviderEx) userProvider;
					if (userProviderName.equals(userProviderEx.getRegistrationId()))
					{
						providers.put(userProviderName, userProviderEx.getClass());
						logger.debug("User Provider Extension with given name: [{}] was found.", userProviderName);
						return userProviderEx;
					}
				} else if (LOCAL_USER_PROVIDER_NAME.equals(userProviderName)
						&& localUserProviderClassNames.contains(userProvider.getClass().getName()))
				{
					providers.put(userProviderName, userProvider.getClass());
					logger.debug("Local user provider was identified.");
					return userProvider;
				} else if (userProviderName.equals(userProvider.getClass().getName()))
				{
					providers.put(userProviderName, userProvider.getClass());
					logger.debug("User Provider with given name: [{}] was found.", userProviderName);
					return userProvider;
				}
			}
			logger.debug("No User Provider was found.");
			return null;
		}
	}
}
