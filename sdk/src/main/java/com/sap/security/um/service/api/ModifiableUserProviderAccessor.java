/*
 * Resolves the modifiable user provider by reading the configured provider name first, then
 * branching on the runtime. In OSGi, lookup goes to the DS component by that name and the static
 * field is not touched. Otherwise loadProvider scans java.util.ServiceLoader and stores its pick
 * in the shared static provider field, which getModifiableUserProvider then returns. The
 * configured name decides between exact matching and taking the first provider discovered.
 */
package com.sap.security.um.service.api;

import com.sap.core.jpaas.security.um.service.UserManagementConfiguration;
import com.sap.core.jpaas.security.utils.RuntimeUtils;
import com.sap.security.um.service.api.osgi.ModifiableUserProviderAccessorDSComponent;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.ext.UserProviderEx;
import com.sap.security.um.user.modify.ModifiableUserProvider;

import java.util.Iterator;
import java.util.ServiceLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModifiableUserProviderAccessor {

	private static final String DEFAULT_LOCAL_USER_PROVIDER_CLASS = "com.sap.security.um.provider.neo.local.UserProviderImpl";

	private static final String DEFAULT_LOCAL_USER_PROVIDER_NAME = "local";

	private static final Logger LOG = LoggerFactory.getLogger(ModifiableUserProviderAccessor.class);

	/**
	 * Holds the last provider picked by loadProvider; it is reassigned on every non-OSGi call and
	 * is never set on the OSGi path.
	 */
	protected static ModifiableUserProvider provider = null;

	/**
	 * Returns the instance of the ModifiableUserProvider used by this User
	 * Management. In OSGi it is obtained as an OSGi service; otherwise it is
	 * loaded by java.util.ServiceLoader, matching the configured user provider
	 * name if one is set, or else the first provider found.
	 *
	 * @return the user provider
	 * @throws PersistenceException if no matching provider is available
	 */
	public static ModifiableUserProvider getModifiableUserProvider() throws PersistenceException {
		String preferredUserProviderName;
		try {
			// Reading the configuration happens before the runtime check, so a configuration
			// failure stops both paths; it is rethrown as PersistenceException so callers handle a
			// single exception type.
			preferredUserProviderName = new UserManagementConfiguration().getUserProviderName();
		} catch (Exception e) {
			LOG.error("Could not obtain the configured user provider name", e);
			throw new PersistenceException("Could not obtain the configured user provider name", e);
		}
		if (RuntimeUtils.isRunningInOsgi()) {
			LOG.debug("Getting modifiable user provider as osgi service");
			return ModifiableUserProviderAccessorDSComponent.getModifiableUserProvider(preferredUserProviderName);
		} else {
			LOG.debug("Getting modifiable user provider as java service");
			loadProvider(preferredUserProviderName);
		}
		if (provider == null) {
			LOG.error("Modifiable User Management is not initialized!");
			throw new PersistenceException("Modifiable User Management is not initialized!");
		}
		return provider;
	}

	protected static void loadProvider(String preferredUserProviderName) throws PersistenceException {
		// Only providers visible to this class's class loader are discovered, in ServiceLoader's
		// discovery order.
		ServiceLoader<ModifiableUserProvider> loader = ServiceLoader.load(ModifiableUserProvider.class, ModifiableUserProviderAccessor.class.getClassLoader());
		Iterator<ModifiableUserProvider> iterator = loader.iterator();
		// With a name configured, the first provider in discovery order that matches wins; without
		// one, any first provider is taken.
		if (preferredUserProviderName != null) {
			ModifiableUserProvider found = null;
			while (iterator.hasNext()) {
				ModifiableUserProvider current = iterator.next();

				// Providers that are UserProviderEx match only by registration id. Such a provider
				// with a different id is skipped even if its class is the default local one.
				if (current instanceof UserProviderEx) {
					UserProviderEx userProvider = (UserProviderEx) current;
					if (!preferredUserProviderName.equals(userProvider.getRegistrationId())) {
						continue;
					}
					found = current;
				} else if (DEFAULT_LOCAL_USER_PROVIDER_NAME.equals(preferredUserProviderName) && DEFAULT_LOCAL_USER_PROVIDER_CLASS.equals(current.getClass().getName())) {
					found = current;
				} else {
					continue;
				}
				break;
			}
			// When nothing matches, this throws before the assignment, so the field keeps whatever
			// an earlier call stored.
			if (found == null) {
				throw new PersistenceException("Configured User Management Provider with name: '" + preferredUserProviderName + "' is not found.");
			}
			provider = found;
		} else {
			// With no name configured and no providers discovered, the lookup fails instead of
			// leaving the field null.
			if (iterator.hasNext()) {
				provider = iterator.next();
			} else {
				throw new PersistenceException("User Management is not initialized.");
			}
		}
	}
}
