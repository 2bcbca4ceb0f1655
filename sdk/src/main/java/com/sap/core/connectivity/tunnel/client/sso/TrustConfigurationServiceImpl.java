/*
 * Serves per-tunnel trust configurations from a lazily filled cache, loading them through the
 * serializer found in the service registry and writing changes back through it. Each tunnel id
 * maps to a cache entry with its own fair read-write lock. Readers hold the read lock and briefly
 * trade it for the write lock to load or change the configuration, then downgrade back. Delete,
 * enable and disable notify registered listeners after their locks are released.
 */
package com.sap.core.connectivity.tunnel.client.sso;

import com.sap.core.connectivity.tunnel.api.ServiceRegistry;
import com.sap.core.connectivity.tunnel.api.sso.ApplicationTrustConfiguration;
import com.sap.core.connectivity.tunnel.api.sso.IdentityProviderConfiguration;
import com.sap.core.connectivity.tunnel.api.sso.TrustConfiguration;
import com.sap.core.connectivity.tunnel.api.sso.TrustConfigurationException;
import com.sap.core.connectivity.tunnel.api.sso.TrustConfigurationSerializer;
import com.sap.core.connectivity.tunnel.api.sso.TrustConfigurationService;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;

public class TrustConfigurationServiceImpl implements TrustConfigurationService {

	/**
	 * LOADED is set even when loading failed, so getConfiguration does not retry a failed load
	 * until the entry is removed by deleteConfiguration.
	 */
	private enum ConfigurationState {
		INITIAL, LOADED
	}

	private class ConfigurationCacheEntry {

		private ConfigurationCacheEntry() {
			state = ConfigurationState.INITIAL;
			lock = new ReentrantReadWriteLock(true);
		}

		private ConfigurationState state;
		private TrustConfiguration configuration;
		private final ReadWriteLock lock;
	}

	private static final Logger log = Logger
			.getLogger(TrustConfigurationServiceImpl.class);

	private final ConcurrentHashMap<String, ConfigurationCacheEntry> cache = new ConcurrentHashMap<String, ConfigurationCacheEntry>();

	private final List<TrustConfigurationServiceListener> listeners = Collections
			.synchronizedList(new ArrayList<TrustConfigurationServiceListener>());

	private final ServiceRegistry serviceRegistry;
	private final TrustConfigurationSynchronizer synchronizer;

	public TrustConfigurationServiceImpl(ServiceRegistry serviceRegistry) {
		this.serviceRegistry = serviceRegistry;

		this.synchronizer = new TrustConfigurationSynchronizer(serviceRegistry);
	}

	@Override
	public TrustConfiguration getConfiguration(String tunnelId) {

		ConfigurationCacheEntry entry = getCacheEntry(tunnelId);

		ReadWriteLock lock = entry.lock;
		lock.readLock().lock();
		try {
			// loadConfiguration returns with the read lock held again, so the finally here still
			// releases a lock this thread owns.
			if (entry.state == ConfigurationState.INITIAL) {
				loadConfiguration(tunnelId, entry);
			}

			return entry.configuration;
		} finally {
			lock.readLock().unlock();
		}
	}

	private void loadConfiguration(String tunnelId, ConfigurationCacheEntry entry) {
		ReadWriteLock lock = entry.lock;

		// release readLock
		lock.readLock().unlock();
		// ReentrantReadWriteLock cannot upgrade a read lock, and asking for the write lock while
		// holding the read lock would block forever.
		lock.writeLock().lock();
		try {

			// Checked again because another thread may have loaded the entry while no lock was
			// held.
			if (entry.state == ConfigurationState.INITIAL) {
				entry.configuration = getSerializer().load(tunnelId);
			}

		} catch (TrustConfigurationException e) {

			// The configuration stays as it was, null for a fresh entry, and the error is only
			// logged, so the caller gets null back.
			log.error("Unable to load trust configuration for tunnel id "
					+ tunnelId, e);

		} finally {
			entry.state = ConfigurationState.LOADED;

			// downgrade write to read lock
			lock.readLock().lock();
			// The write lock is released only after the read lock is taken, which leaves no gap in
			// which a writer could change the entry.
			lock.writeLock().unlock();
		}
	}

	/**
	 * The entry is removed from the cache even when the serializer's delete throws, so the next
	 * access starts from INITIAL and reloads from the store. Listeners are notified only when
	 * delete succeeded.
	 */
	public void deleteConfiguration(String tunnelId)
			throws TrustConfigurationException {

		ConfigurationCacheEntry entry = getCacheEntry(tunnelId);
		Lock writeLock = entry.lock.writeLock();
		writeLock.lock();
		try {
			getSerializer().delete(tunnelId);
			log.info(MessageFormat
					.format("Successfully deleted IDP configuration for tunnel id ''{0}''",
							tunnelId));
		} finally {
			cache.remove(tunnelId);
			writeLock.unlock();
		}

		fireConfigurationChanged(TrustConfigurationServiceListener.TrustConfigurationChangeType.REMOVED);

	}

	/**
	 * The log line and the ENABLED event happen even when the entry was already enabled and
	 * nothing was persisted.
	 */
	public void enable(String tunnelId, int configurationId)
			throws TrustConfigurationException {
		doEnable(tunnelId, configurationId, true);

		log.info(MessageFormat
				.format("Enabled IDP configuration with name ''{0}'' for tunnel id ''{1}''",
						configurationId, tunnelId));

		fireConfigurationChanged(TrustConfigurationServiceListener.TrustConfigurationChangeType.ENABLED);
	}

	public void disable(String tunnelId, int configurationId)
			throws TrustConfigurationException {
		doEnable(tunnelId, configurationId, false);

		log.info(MessageFormat
				.format("Disabled IDP configuration with name ''{0}'' for tunnel id ''{1}''",
						configurationId, tunnelId));

		fireConfigurationChanged(TrustConfigurationServiceListener.TrustConfigurationChangeType.DISABLED);
	}

	/**
	 * Triggers the lazy load first so a tunnel that was never read gets loaded before it is
	 * changed. Throws when no configuration exists or loading failed.
	 */
	private void doEnable(String tunnelId, int configurationId, boolean enabled)
			throws TrustConfigurationException {
		ConfigurationCacheEntry entry = getCacheEntry(tunnelId);
		if (entry.state == ConfigurationState.INITIAL) {
			getConfiguration(tunnelId);
		}

		ReadWriteLock lock = entry.lock;
		lock.readLock().lock();
		try {
			if (entry.configuration == null) {
				throw new TrustConfigurationException(
						"No trust configuration found for tunnel id '"
								+ tunnelId + "'");
			}
			writeEnabledState(tunnelId, entry, configurationId, enabled);
		} finally {
			lock.readLock().unlock();
		}

	}

	/**
	 * Copies the configuration with only the matching id's flag replaced, then caches and persists
	 * it under a new date. Example: entries 1 and 2 disabled, enabling 2 leaves 1 unchanged and 2
	 * enabled. An unmatched id still persists an unchanged copy.
	 */
	private void writeEnabledState(String tunnelId,
			ConfigurationCacheEntry entry, int configurationId, boolean enabled)
			throws TrustConfigurationException {

		ReadWriteLock lock = entry.lock;
		// release read lock
		lock.readLock().unlock();
		lock.writeLock().lock();
		try {

			TrustConfiguration oldConfiguration = entry.configuration;

			List<IdentityProviderConfiguration> idpConfigurations = new ArrayList<IdentityProviderConfiguration>();
			for (IdentityProviderConfiguration oldIdpConfiguration : oldConfiguration
					.getIdPConfigurations()) {

				if (configurationId == oldIdpConfiguration.getId()) {
					// Returns without persisting or updating the date, and the finally still
					// restores the read lock.
					if (oldIdpConfiguration.isEnabled() == enabled) {
						// there is nothing to change
						return;
					}
					idpConfigurations
							.add(new IdentityProviderConfiguration(
									oldIdpConfiguration, enabled));
				} else {
					idpConfigurations.add(oldIdpConfiguration);
				}
			}

			List<ApplicationTrustConfiguration> appConfigurations = new ArrayList<ApplicationTrustConfiguration>();
			for (ApplicationTrustConfiguration oldAppConfiguration : oldConfiguration
					.getApplicationConfigurations()) {

				if (configurationId == oldAppConfiguration.getId()) {
					if (oldAppConfiguration.isEnabled() == enabled) {
						// there is nothing to change
						return;
					}
					appConfigurations
							.add(new ApplicationTrustConfiguration(
									oldAppConfiguration, enabled));
				} else {
					appConfigurations.add(oldAppConfiguration);
				}
			}

			entry.configuration = new TrustConfiguration(
					oldConfiguration.getTunnelId(), new Date(),
					idpConfigurations, appConfigurations);

			getSerializer().persist(tunnelId, entry.configuration);

		} finally {
			entry.state = ConfigurationState.LOADED;

			lock.readLock().lock();
			lock.writeLock().unlock();
		}
	}

	/**
	 * Holds the write lock for the whole run. It loads the stored configuration if that has not
	 * happened yet, fetches a fresh one, merges them so earlier flags survive, then persists and
	 * returns the result. It notifies no listeners.
	 */
	public TrustConfiguration synchronize(String tunnelId)
			throws TrustConfigurationException {

		ConfigurationCacheEntry entry = getCacheEntry(tunnelId);
		Lock writeLock = entry.lock.writeLock();
		writeLock.lock();
		try {
			log.info(MessageFormat
					.format("Starting synchronization of IDP configuration for tunnel id ''{0}''",
							tunnelId));

			// The merge needs the stored flags, and with nothing stored the merger returns the
			// fetched configuration unchanged.
			if (entry.state == ConfigurationState.INITIAL) {
				entry.configuration = getSerializer().load(tunnelId);
			}

			TrustConfiguration trustConfiguration = synchronizer
					.synchronize(tunnelId);
			TrustConfigurationMerger merger = new TrustConfigurationMerger();
			entry.configuration = merger.mergeConfigurations(
					entry.configuration, trustConfiguration);

			entry.state = ConfigurationState.LOADED;

			getSerializer().persist(tunnelId, entry.configuration);

			log.info(MessageFormat
					.format("Successfully finished synchronization of IDP configuration for tunnel id ''{0}''",
							tunnelId));

			return entry.configuration;
		} finally {
			writeLock.unlock();
		}

	}

	/**
	 * putIfAbsent makes concurrent first calls for one tunnel id share a single entry, and the
	 * losing thread's new entry is discarded.
	 */
	private ConfigurationCacheEntry getCacheEntry(String tunnelId) {
		ConfigurationCacheEntry newEntry = new ConfigurationCacheEntry();
		ConfigurationCacheEntry existing = cache.putIfAbsent(tunnelId, newEntry);
		return existing != null ? existing : newEntry;
	}

	private TrustConfigurationSerializer getSerializer() {
		return serviceRegistry.getService(TrustConfigurationSerializer.class);
	}

	void addListener(TrustConfigurationServiceListener listener) {
		listeners.add(listener);
	}

	void removeListener(TrustConfigurationServiceListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Iterates over a snapshot so listeners may register or deregister during notification. A
	 * listener's exception is logged without skipping the rest.
	 */
	private void fireConfigurationChanged(
			TrustConfigurationServiceListener.TrustConfigurationChangeType changeType) {
		for (TrustConfigurationServiceListener listener : new ArrayList<TrustConfigurationServiceListener>(
				listeners)) {
			try {
				listener.configurationChanged(changeType);
			} catch (Exception e) {
				log.error("Error while invoking listener", e);
			}
		}

	}

}
