package com.sap.core.tenant.service.impl;

import com.sap.cloud.account.InvalidTenantException;
import com.sap.cloud.account.TenantAlreadySetException;
import com.sap.core.tenant.api.TenantService;
import com.sap.core.tenant.common.TenantAdministrationException;
import com.sap.core.tenant.common.TenantData;
import com.sap.core.tenant.common.TenantUtils;
import com.sap.core.tenant.registry.runtime.api.Registry;
import com.sap.core.tenant.valve.helper.TenantValveHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.concurrent.Callable;

import org.apache.log4j.Logger;
import org.osgi.service.component.ComponentContext;
import org.slf4j.MDC;

/**
 * This is the core class that does the tenant-related work.
 * It keeps the tenant data of the current thread and delegates
 * registry lookups to the tenant registry.
 */
public class TenantServiceImpl implements TenantService
{
    private static final Logger LOGGER = Logger.getLogger(TenantServiceImpl.class.getName());

    private static final String MDC_TENANT_ALIAS_KEY = "tenant_alias";
    private static final String MDC_TENANT_ID_KEY = "tenant_id";

    private static InheritableThreadLocal<TenantData> threadLocal = new InheritableThreadLocal<TenantData>();

    private static Registry tenantRegistry = null;

    /**
     * Set once per instance during activation. It stays null when this VM has no tenant of its
     * own.
     */
    private TenantData vmTenantData = null;
    private String missingVMTenantDataErrorMessage = "";

    private static TenantServiceImpl tenantServiceInstance = null;

    /**
     * Child threads never start out inheriting. childValue forces false, so a new thread sees the
     * VM tenant data until it calls inheritFromParentThread, even though threadLocal already
     * handed it the parent's tenant.
     */
    private static InheritableThreadLocal<Boolean> threadLocalInherit = new InheritableThreadLocal<Boolean>()
    {
        @Override
        protected Boolean initialValue()
        {
            return false;
        }

        @Override
        protected Boolean childValue(Boolean parentValue)
        {
            return false;
        }
    };

    /**
     * Sets a copy of the given tenant data as the current tenant of this thread,
     * sets the inheriting flag of the thread and puts the tenant alias and id into the MDC
     */
    public void setCurrentTenantAndInherit(TenantData tenant)
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("tenantService.setCurrentTenantAndInherit() method is called");
        }
        // Rejects null before anything is stored, so the thread state stays unchanged on bad
        // input.
        checkTenantData(tenant);
        threadLocal.set(new TenantData(tenant));
        inheritFromParentThread();
        MDC.put(MDC_TENANT_ALIAS_KEY, tenant.getAlias());
        MDC.put(MDC_TENANT_ID_KEY, tenant.getId());
    }

    public void inheritFromParentThread()
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("tenantService.inheritFromParentThread() method is called");
        }
        threadLocalInherit.set(true);
    }

    @Override
    public boolean isTenantAvailable()
    {
        TenantData tenantData = threadLocal.get();
        // Looks only at threadLocal, not at the inherit flag, so a child thread can report true
        // while getCurrentTenantData still returns VM data.
        return tenantData == null ? false : true;
    }

    @Override
    public <V> V execute(String tenantId, Callable<V> callable)
            throws TenantAlreadySetException, InvalidTenantException, Exception
    {
        //attempt to load the tenant data
        TenantData newTenantData = null;
        try
        {
            // Requires tenantRegistry to be set through setRegistry or getInstance. Registry
            // failures are reported as InvalidTenantException.
            newTenantData = tenantRegistry.getTenantDataById(tenantId);
        }
        catch (TenantAdministrationException e)
        {
            throw new InvalidTenantException("Tenant Id " + tenantId + " is invalid. ", e);
        }

        if (newTenantData == null)
        {
            throw new InvalidTenantException("Tenant Id \"" + tenantId
                    + "\" is not valid or not subscribed for the current application.");
        }

        //save previous tenant
        TenantData currentTenantData = getCurrentTenant();
        boolean previousInherit = threadLocalInherit.get();

        try
        {
            setCurrentTenantAndInherit(newTenantData);
            // Exceptions thrown by the callable propagate unchanged after the previous context is
            // restored.
            return callable.call();
        }
        finally
        {
            // restore current tenant context as it was before
            if (currentTenantData != null)
            {
                // Restoring a previous tenant also restores the inherit flag it had before the
                // call. Without a previous tenant, the flag and the MDC entries are
                // cleared.
                setCurrentTenantAndInherit(currentTenantData);
                threadLocalInherit.set(previousInherit);
            }
            else
            {
                removeCurrentTenant();
            }
        }
    }

    public void removeCurrentTenant()
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("tenantService.removeCurrentTenant() method is called");
        }
        try
        {
            MDC.remove(MDC_TENANT_ALIAS_KEY);
            MDC.remove(MDC_TENANT_ID_KEY);
        }
        finally
        {
            // Clearing the thread state sits in finally so it happens even if removing the MDC
            // entries throws.
            threadLocal.set(null);
            threadLocalInherit.set(false);
        }
    }

    /**
     * Returns the tenant data stored for the current thread
     */
    private TenantData getCurrentTenant()
    {
        return threadLocal.get();
    }

    /**
     * Returns the tenant data of the current thread if the thread inherits it,
     * otherwise the tenant data of the VM or, if that is missing, the default tenant
     */
    @Override
    public TenantData getCurrentTenantData()
    {
        //Determine whether the current thread uses its own tenant context
        boolean inherited = threadLocalInherit.get();

        //If no TenantData is contextualized by this thread, we use the TenantData of the VM
        if (inherited == false)
        {
            if (this.vmTenantData != null)
                return this.vmTenantData;

            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("tenantService.getCurrentTenant() will return DefaultTenantData because "
                        + missingVMTenantDataErrorMessage);
            }
            try
            {
                // Without VM data, the default tenant is fetched from the registry on every call.
                // Registry errors surface as IllegalArgumentException.
                return tenantRegistry.getDefaultTenant();
            }
            catch (TenantAdministrationException e)
            {
                throw new IllegalArgumentException(e);
            }

        }
        else
        {
            //If the current thread is contextualized by tenant information, return the TenantData currently stored
            return threadLocal.get();
        }

    }

    /**
     * Rejects missing tenant data
     */
    private void checkTenantData(TenantData tenant)
    {
        if (tenant == null)
        {
            throw new IllegalArgumentException("Tenant data must not be empty");
        }
    }

    @Override
    public List<TenantData> getSubscribedTenants()
    {
        try
        {
            return tenantRegistry.getSubscribedTenants();
        }
        catch (TenantAdministrationException e)
        {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public Map<String, String> getAccountAttributes(String accountName)
    {
        try
        {
            return tenantRegistry.getAccountAttributes(accountName);
        }
        catch (TenantAdministrationException e)
        {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public Map<String, String> getAccountAttributes(String accountName, String attributeName)
    {
        try
        {
            return tenantRegistry.getAccountAttributes(accountName, attributeName);
        }
        catch (TenantAdministrationException e)
        {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String getAccountDisplayName(String tenantId)
    {
        try
        {
            return tenantRegistry.getAccountDisplayName(tenantId);
        }
        catch (TenantAdministrationException e)
        {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The component context is ignored; both activation paths run the same initialization.
     */
    protected void activate(ComponentContext componentContext)
    {
        activate();
    }

    protected void activate()
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("initializing tenant data ...");
        }

        try
        {
            // Failures are logged, not rethrown, so activation completes and getCurrentTenantData
            // falls back to the default tenant.
            initializeVMTenantData();
        }
        catch (Exception ex)
        {
            LOGGER.error("Tenant data of the current VM is not available, "
                    + "will return the tenant data of the default tenant for the account to which this VM belongs.", ex);
        }

        if (LOGGER.isDebugEnabled())
        {
            String message = "Tenant data initialization completed";
            if (missingVMTenantDataErrorMessage != null && !missingVMTenantDataErrorMessage.isEmpty())
                message += " " + " with message: " + missingVMTenantDataErrorMessage;
            LOGGER.debug(message);
        }
    }

    /**
     * Determines the tenant alias of this VM from the local tenant configuration file and loads the VM TenantData
     */
    private void initializeVMTenantData()
    {
        //Check if the current VM runs without agent or on the orchestrator, domain db or monitoring node
        if (checkIfRunningOnSpecialNodes())
        {
            // These early returns leave vmTenantData null without an exception, so the reason
            // shows only at debug level in activate.
            missingVMTenantDataErrorMessage =
                    "VM TenantData cannot be retrieved because there is no VM tenant on this Node."
                            + " We are running on orchestrator or domainDB or monitoring node.";
            return;
        }

        Properties tenantProps = null;
        try
        {
            tenantProps = getTenantURLs();
        }
        catch (Exception ex)
        {
            throw new IllegalStateException(
                    "TenantData is not available because of an error reading the local tenant configuration file.", ex);
        }
        
        if (tenantProps == null) {
        	throw new IllegalStateException("TenantData is not available because the local tenant configuration file is missing.");
		}

        String tenantURLsPropertyValue = tenantProps.getProperty("tenant.urls");

        if (tenantURLsPropertyValue == null)
            throw new IllegalStateException(
                    "TenantData is not available because the local tenant configuration file does not contain correct information.");

        String tenantAlias = null;
        String[] tenantURLs = tenantURLsPropertyValue.split(";");
        for (String tenantURL : tenantURLs)
        {
            String foundTenantAlias = new TenantUtils().getTenantId(tenantURL);

            // A URL without a tenant alias means the VM serves all tenants. The first such URL
            // ends the search with no VM tenant.
            if (foundTenantAlias == null)
            {
                missingVMTenantDataErrorMessage =
                        "VM TenantData cannot be retrieved because this VM is started for all tenants. Associated URL is : "
                                + tenantURL + ".";
                return;
            }

            if (tenantAlias == null)
                tenantAlias = foundTenantAlias;
            else if (!tenantAlias.equals(foundTenantAlias))
            {
                missingVMTenantDataErrorMessage =
                        "VM TenantData cannot be retrieved because there are at least 2 tenant aliases in the local tenant configuration file. "
                                + "Found tenant aliases are: " + tenantAlias + " and " + foundTenantAlias + ".";
                return;
            }
        }

        // Reached only when split yields no elements, e.g. tenant.urls=; since trailing empty
        // parts are dropped. An empty value still yields one empty element.
        if (tenantAlias == null)
        {
            missingVMTenantDataErrorMessage =
                    "VM TenantData cannot be retrieved because tenant.urls property in the "
                            + "local tenant configuration file is empty. Found tenant.urls=" + Arrays.toString(tenantURLs)
                            + ".";
            return;
        }

        try
        {
            // An unknown alias or a failed lookup becomes an IllegalStateException, which activate
            // logs.
            vmTenantData = tenantRegistry.getTenantData(tenantAlias);
            if (vmTenantData == null)
                throw new IllegalStateException("Invalid tenant: " + tenantAlias);
        }
        catch (Exception ex)
        {
            throw new IllegalStateException("VM TenantData is not available because of " + ex.toString(), ex);
        }
    }

    private boolean checkIfRunningOnSpecialNodes()
    {
        // This means we are running in development space, where there is no agent
        if (!checkIfAgentIsInstalled())
        {
            // Without the ../agent directory the node counts as special, so no VM tenant is looked
            // up.
            return true;
        }

        // space.properties and ../agent resolve against the process working directory.
        InputStream is = null;
        try
        {
            is = new FileInputStream("space.properties");
            Properties p = new Properties();
            p.load(is);

            if (p.isEmpty())
            {
                LOGGER.error("space.properties are empty. Will assume that we are runing not on the orchestrator");
                return false;
            }

            String valueOfComponentProperty = p.getProperty("component");
            String valueOfJpSpace = p.getProperty("jpSpace");

            // A non-empty file with neither component nor jpSpace is taken as a domain DB node. An
            // empty or missing file counts as a regular node.
            boolean isOnDomainDB = valueOfComponentProperty == null && valueOfJpSpace == null ? true : false;
            boolean isOnOrchestrator = "orchestrator".equalsIgnoreCase(valueOfComponentProperty)
                    && "ngjpinfra".equalsIgnoreCase(valueOfJpSpace) ? true : false;
            boolean isOnMonitoringVM = "monitoring".equalsIgnoreCase(valueOfComponentProperty)
                    && "ngjpinfra".equalsIgnoreCase(valueOfJpSpace) ? true : false;
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("isOnDomainDB:" + isOnDomainDB + ", isOnOrchestrator:" + isOnOrchestrator
                        + ", isOnMonitoringVM:" + isOnMonitoringVM);
            }

            return isOnDomainDB || isOnMonitoringVM || isOnOrchestrator;

        }
        catch (FileNotFoundException e)
        {
            LOGGER.error("space.properties could not be found. Will assume that we are runing not on the orchestrator", e);
            return false;
        }
        catch (IOException e)
        {
            LOGGER.error(
                    "Could not parse space.propertie file. Will assume that we are runing not on the orchestrator", e);
            return false;
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    LOGGER.warn("space.properties InputStream could not be closed", e);
                }
            }
        }
    }

    /**
     * Used by OSGi/DS. Should not be used by the final users of the API
     */
    protected void setRegistry(Registry tenantRegistry)
    {
        setRegistry0(tenantRegistry);
    }

    /*
     * Static setter used by setRegistry
     */
    protected static synchronized void setRegistry0(Registry tenantRegistry)
    {
        // The field is static, so the last registry set applies to every instance.
        TenantServiceImpl.tenantRegistry = tenantRegistry;
    }

    private int getWaitTimeInSeconds()
    {
        String waitPropsValue = System.getProperty("TenancyWait", "15");
        int waitTimeInSeconds;
        try
        {
            waitTimeInSeconds = Integer.valueOf(waitPropsValue);
        }
        catch (Exception ex)
        {
            LOGGER.warn("Will wait up to 10 seconds because of " + ex.toString(), ex);
            waitTimeInSeconds = 10;
        }
        return waitTimeInSeconds;
    }

    /*
     * Polls until the local tenant configuration file is available or the wait time is over
     */
    private Properties getTenantURLs() throws IOException
    {
        //We poll every 100 ms (10 per sec. see below in catch block)
        int iterationsToTry = getWaitTimeInSeconds()*10;
        
        // Ten attempts per second of TenancyWait. The default 15 gives 150 attempts, about 15
        // seconds plus read time.
        for (int i=0; i< iterationsToTry; i++)
        {
            Properties tenantProps = null;

            try
            {
                tenantProps = new Properties();
                // Only a missing file is retried. Any other IOException leaves the loop and
                // becomes an IllegalStateException in initializeVMTenantData.
                InputStream in = new FileInputStream("../agent/tenant_urls.cfg");
                try
                {
                    tenantProps.load(in);
                }
                finally
                {
                    in.close();
                }

                return tenantProps;
            }
            catch (FileNotFoundException e)
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("Local tenant configuration file is missing. Will repeat the search after 100ms.", e);
                }
                // Fires at i = 200, 400, and so on, about every 20 seconds. i/100 followed by a
                // literal 0 prints 20, 40. With 150 attempts at the default wait it is never
                // reached.
                if (i%200==0&&i>0)
                	LOGGER.error("../agent/tenant_urls.cfg file is not available "+i/100+"0 sec after the start of the server. Will wait up to 300 sec.");
                
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e1)
                {
                    LOGGER.warn("Polling for the local tenant configuration file was interrupted.", e1);
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
        }
        //Couldn't find the file within the wait time
        return null;
    }

    /**
     * Checks if the agent is installed on this system at all, i.e. if the
     * ../agent directory exists
     * 
     * @return true if the agent directory exists, false otherwise
     */
    private boolean checkIfAgentIsInstalled()
    {
        try
        {
            return new File("../agent").exists();
        }
        catch (SecurityException se)
        {
            LOGGER.error("Cannot check if agent exist failed due to" + se.toString(), se);
            return false;
        }
    }

    /*
     * Returns the singleton instance created with a Registry found through the
     * ServiceLoader, or null if no Registry provider is available
     */
    public synchronized static TenantServiceImpl getInstance()
    {
        if (null == tenantServiceInstance)
        {
            Registry registry = getRegistryAsJavaService();

            // Without a Registry provider the instance stays null, and each later call retries the
            // ServiceLoader lookup.
            if (registry != null)
            {
                tenantServiceInstance = new TenantServiceImpl();
                // The registry must be set before activate, which reads it to load the VM tenant
                // data.
                tenantServiceInstance.setRegistry(registry);
                tenantServiceInstance.activate();
                TenantValveHelper.setRegistry0(registry);
                TenantValveHelper.setTenantService0(tenantServiceInstance);
            }
        }

        return tenantServiceInstance;
    }

    /**
     * Tries to load the dynamically Registry service provider and if does not
     * exists returns null
     * 
     * @return Registry service
     */
    static Registry getRegistryAsJavaService()
    {
        Registry result = null;

        ServiceLoader<Registry> registryLoader = ServiceLoader.load(Registry.class, TenantServiceImpl.class.getClassLoader());
        Iterator<Registry> iterator = registryLoader.iterator();

        // Only the first provider found is used; further ones are ignored.
        if (iterator.hasNext())
        {
            result = iterator.next();
        }

        return result;
    }

}
