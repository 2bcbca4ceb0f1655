/*
 * Supplies ModifiableUserProvider services through a static lookup that uses the component context
 * stored by activate and cleared by deactivate. Before activate or after deactivate, every lookup
 * fails with a PersistenceException. A named provider is found through a user_provider_name
 * service filter and cached per service reference, so each service is fetched once. Without a
 * name, the component's own ModifiableUserProvider reference is located. Deactivate releases every
 * cached service before dropping the context.
 */
package com.sap.security.um.service.api.osgi;

import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.modify.ModifiableUserProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.service.component.ComponentContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModifiableUserProviderAccessorDSComponent
{
  private static final Logger LOG = LoggerFactory.getLogger(ModifiableUserProviderAccessorDSComponent.class);
  private static ComponentContext context = null;
  private static ModifiableUserProvider provider = null;
  /**
   * Services obtained by name, keyed by reference and guarded by its own monitor; each entry was
   * fetched with getService once, and all are released and removed on deactivate.
   */
  private static final Map<ServiceReference<ModifiableUserProvider>, ModifiableUserProvider> obtainedProviders =
    new HashMap<ServiceReference<ModifiableUserProvider>, ModifiableUserProvider>();

  public void activate(ComponentContext c)
  {
    context = c;
  }

  public void deactivate()
  {
    synchronized (obtainedProviders)
    {
      if (context != null)
      {
        for (ServiceReference<ModifiableUserProvider> r : obtainedProviders.keySet())
        {
          // Releases each service obtained with getService so the framework's use count drops
          // back; skipped when activate never ran.
          context.getBundleContext().ungetService(r);
        }
      }
      obtainedProviders.clear();
    }
    context = null;
  }

  static public ModifiableUserProvider getModifiableUserProvider(String preferredUserProviderName)
    throws PersistenceException
  {
    if (context == null)
    {
      LOG.error("Modifiable User Management is not initialized.");
      throw new PersistenceException("Modifiable User Management is not initialized.");
    }

    ModifiableUserProvider result = null;

    // if a specific is configured use it
    if (preferredUserProviderName != null)
    {
      Collection<ServiceReference<ModifiableUserProvider>> serviceReferences = null;
      try
      {
        serviceReferences =
          context.getBundleContext().getServiceReferences(
            ModifiableUserProvider.class,
              "(user_provider_name=" + preferredUserProviderName + ")");
      }
      catch (InvalidSyntaxException e)
      {
        LOG.error("Configured User Management Provider with name: '" + preferredUserProviderName + "' is not found.");
        throw new PersistenceException("Configured User Management Provider with name: '" + preferredUserProviderName
          + "' is not found.");
      }

      if (serviceReferences != null && !serviceReferences.isEmpty())
      {
        // When several services match the filter, the first element of the returned collection is
        // used.
        ServiceReference<ModifiableUserProvider> reference =
          serviceReferences.toArray(new ServiceReference[] {})[0];
        // Lookup and insert share one lock, so two concurrent callers cannot both call getService
        // for the same reference.
        synchronized (obtainedProviders)
        {
          result = obtainedProviders.get(reference);
          if (result == null)
          {
            result = context.getBundleContext().getService(reference);
            if (result != null)
            {
              obtainedProviders.put(reference, result);
            }
          }
        }
      }

      if (result == null)
      {
        LOG.error("Configured Modifiable User Management Provider with name: '" + preferredUserProviderName
          + "' is not found.");
        throw new PersistenceException("Configured Modifiable User Management Provider with name: '"
          + preferredUserProviderName + "' is not found.");
      }
    }
    else
    {
      // Without a name, the reference called ModifiableUserProvider in the component description
      // is resolved; this result is not cached in the map.
      ModifiableUserProvider modifiableUserProvider =
        (ModifiableUserProvider) context.locateService("ModifiableUserProvider");
      if (modifiableUserProvider == null)
      {
        LOG.error("Modifiable User Management is not initialized!");
        throw new PersistenceException("Modifiable User Management is not initialized!");
      }
      result = modifiableUserProvider;
    }

    return result;
  }

}
