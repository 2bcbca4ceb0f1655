/*
 * Caches one value per tenant and refreshes it once it is older than the configured value timeout.
 * Callers only use getValue, which decides how to refresh: if the entry was read recently, it
 * starts a background thread in a dedicated thread group and returns the old value at once; if the
 * entry has been idle past the last access timeout, it reads the new value on the calling thread.
 * The background thread runs this object's run method, which first takes over the tenant of the
 * thread that started it. It then reads the value through the shared value reader. The value, both
 * timestamps and the updateTriggered flag are shared between caller threads and the updater, and
 * they are only changed under this object's lock.
 */
package com.sap.core.jpaas.security.utils.cache;

import com.sap.cloud.runtime.impl.bridge.ClassloadingBridge;
import com.sap.core.jpaas.security.utils.RuntimeUtils;
import com.sap.core.tenant.api.Tenant;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TenantCacheEntry<T> implements Runnable {

    private static final String CACHE_UPDATERS = "Cache updaters";

    private static final Logger LOG = LoggerFactory.getLogger(TenantCacheEntry.class);

    /**
     * Every async updater is created in this group, and the run path compares against it to tell
     * whether it was started by getValue.
     */
    private static ThreadGroup UPDATER_THREAD_GROUP = new ThreadGroup(CACHE_UPDATERS);

    private TenantCacheValueReader<T> valueReader;

    private String tenant;

    private T value;

    private long valueTimestamp;
    private long lastAccessTimestamp;

    /**
     * Set while a background update is running, so that later getValue calls return the old value
     * instead of starting a second updater.
     */
    private boolean updateTriggered = false;

    private TenantCacheConfiguration tenantCacheConfig;

    public TenantCacheEntry(TenantCacheConfiguration tenantCacheConfig, String tenant, TenantCacheValueReader<T> valueReader) {
        this.tenant = tenant;
        this.valueReader = valueReader;
        this.tenantCacheConfig = tenantCacheConfig;
    }

    public long getLastAccessTimestamp() {
        return lastAccessTimestamp;
    }

    public synchronized T getValue() {
        long currentTime = System.currentTimeMillis();

        // Both timestamps start at 0, so the first call sees an expired value and an expired last
        // access, and loads the value synchronously. Example: with a value timeout of 60000 and a
        // last access timeout of 300000, a value read at 1000 and requested again at 70000 is
        // 69000 old but was accessed 69000 ago, so an async update starts.
        if ((!updateTriggered) && (currentTime - valueTimestamp >= tenantCacheConfig.getValueTimeout())) {
            // If nobody asked for the value within the last access timeout, a stale value is not
            // worth returning, so the caller waits for a fresh read while holding the entry lock.
            if (currentTime - lastAccessTimestamp >= tenantCacheConfig.getLastAccessTimeout()) {
                LOG.debug("Triggering synchronous cache update for tenant [{}].", tenant);
                updateCache();
            } else {
                LOG.debug("Triggering asynchronous cache update for tenant [{}].", tenant);
                updateTriggered = true;
                // updateTriggered is set before the thread starts, so the flag is already visible
                // when run clears it in its finally block.
                new Thread(UPDATER_THREAD_GROUP, this).start();
            }
        }

        // This is updated after the refresh decision, so the check above measures idle time up to
        // the previous access.
        lastAccessTimestamp = currentTime;

        return value;
    }

    private void updateCache() {
        LOG.debug("Starting cache update for tenant [{}] using value reader [{}].", tenant, valueReader.getClass().getSimpleName());

        // The reader gets the previous value, which is null on the first load.
        value = valueReader.readValue(tenant, value);
        valueTimestamp = System.currentTimeMillis();

        LOG.debug("Successful cache update for tenant [{}] using value reader [{}].", tenant, valueReader.getClass().getSimpleName());
    }

    @Override
    public void run() {
        try {
            try {
                // If inheriting the tenant fails, the early return below still runs the finally
                // block, so the flag is cleared and the timestamp is renewed. No new update is
                // tried until the value timeout expires again.
                if (RuntimeUtils.isRunningInOsgi()) {
                    callInheritFromParentInOsgi();
                } else {
                    callInheritFromParentInNonOsgi();
                }
            } catch (IllegalStateException ise) {

                LOG.debug(
                        "Could not inherit the tenant from the parent thread. Will not attempt to trigger another update until the cache is expired!",
                        ise);

                return;
            }

            LOG.debug("Starting cache update for tenant [{}] using value reader [{}].", tenant, valueReader.getClass().getSimpleName());
            T previousValue;
            // The reader runs outside the lock, so getValue calls are not blocked during a slow
            // async read; only the read and write of the value are synchronized.
            synchronized (this) {
                previousValue = value;
            }
            T newValue = valueReader.readValue(tenant, previousValue);
            synchronized (this) {
                value = newValue;
            }
            LOG.debug("Successful cache update for tenant [{}] using value reader [{}].", tenant, valueReader.getClass().getSimpleName());
        } catch (Exception e) {
            LOG.error("Failed to asyncrhonously update the cache", e);
        } finally {
            // This also runs after a failure, so the old value is kept and counts as fresh for
            // another full value timeout.
            synchronized (this) {
                updateTriggered = false;
                valueTimestamp = System.currentTimeMillis();
            }
        }
    }

    public void callInheritFromParentInOsgi() {
        // Tenant inheritance only happens in threads started by getValue; called from any other
        // thread, it keeps and logs the current tenant.
        if (Thread.currentThread().getThreadGroup() == UPDATER_THREAD_GROUP) {
            Tenant.inheritFromParentThread();
            LOG.debug("Cache updater thread will use the tenant propagated from the parent thread: {}", Tenant.getId());
        } else {
            LOG.debug(
                    "Cache updater invoked in an unexpected thread and will not use tenant propageted from the parent thread but provider account tenant: {}",
                    Tenant.getId());
        }
    }

    public void callInheritFromParentInNonOsgi() {
        // Outside OSGi the Tenant class is loaded through the implementation class loader and
        // called by reflection. Every failure, including a missing class or method, becomes an
        // IllegalStateException, which run catches.
        ClassLoader loader = ClassloadingBridge.getImplClassLoader();
        try {
            Class<?> tenantClass = loader.loadClass("com.sap.core.tenant.api.Tenant");
            Method getIdMethod = tenantClass.getMethod("getId");

            if (Thread.currentThread().getThreadGroup() == UPDATER_THREAD_GROUP) {
                Method inheritFromParentThreadMethod = tenantClass.getMethod("inheritFromParentThread");
                inheritFromParentThreadMethod.invoke(null);
                LOG.debug("Cache updater thread will use the tenant propagated from the parent thread: {}", getIdMethod.invoke(null));
            } else {
                LOG.debug(
                        "Cache updater invoked in an unexpected thread and will not use tenant propageted from the parent thread but provider account tenant: {}",
                        getIdMethod.invoke(null));
            }

        } catch (Exception exception) {
            LOG.error(String.format("Failed to run cache updater thread in non osgi environment. Fail message: [%s]", exception.getMessage()), exception);
            throw new IllegalStateException("Failed to inherit the tenant in non osgi environment", exception);
        }
    }
}
