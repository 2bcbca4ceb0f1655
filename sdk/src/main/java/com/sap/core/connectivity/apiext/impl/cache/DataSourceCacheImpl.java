/*
 * Wraps a DataSource with four periodic memoizers: destinations by key, keystores by key,
 * destination key lists by tenant, and default tenant id by account. Every refresh task they
 * create runs through one shared circuit breaker on a common interval. Lookups go through
 * computeFromMemoizer, which returns absent on interruption. Listing a tenant's destinations seeds
 * the per-key destination memoizer and then reads each entry back from it. A read/write lock stops
 * clearCache from emptying those two memoizers while such a listing is in progress.
 */
package com.sap.core.connectivity.apiext.impl.cache;

import com.sap.core.connectivity.apiext.impl.cache.util.Computable;
import com.sap.core.connectivity.apiext.impl.cache.util.Memoizer;
import com.sap.core.connectivity.apiext.impl.cache.util.PeriodicFutureExecutor;
import com.sap.core.connectivity.apiext.impl.cache.util.PeriodicMemoizer;
import com.sap.core.connectivity.apiext.impl.configuration.ConfigurationLevel;
import com.sap.core.connectivity.apiext.impl.datasource.DataSource;
import com.sap.core.connectivity.apiext.impl.datasource.object.DestinationConfigurationObject;
import com.sap.core.connectivity.apiext.impl.datasource.object.KeystoreConfigurationObject;
import com.sap.core.connectivity.apiext.impl.util.Optional;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;

/**
 * Memory-cached and thread-safe implementation of {@link DataSourceCache} that
 * maps to datasource methods with caching logic
 *
 */

public class DataSourceCacheImpl implements DataSourceCache {
	
	private static final Logger log = Logger.getLogger(DataSourceCacheImpl.class);
	
	/**
	 * 5 minutes, i.e. 300000 ms; the one-argument constructor uses it both as the memoizer refresh
	 * period and as the circuit breaker's interval.
	 */
	private static final long DEFAULT_REFRESH_TIMEOUT_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(5); 
	
	/**
	 * Keyed by name alone or by name plus TENANT level and tenant id; entries come from lookups
	 * and from injection during tenant listings.
	 */
	private final Memoizer<ConfigurationKey, DestinationConfigurationObject> destinationsMemoizer;
	
	private final Memoizer<ConfigurationKey, KeystoreConfigurationObject> keystoreMemoizer;
	
	/**
	 * Maps a tenant id to the keys of that tenant's named destinations. The null key caches the
	 * tenant-less listing.
	 */
	private final Memoizer<String, List<ConfigurationKey>> tenantDestinationsMemoizer;
	
	private final Memoizer<String, String> defaultTenantIdForAccountMemoizer;
	
	private final long refreshIntervalMillis;

	/**
	 * Built once and passed to every memoizer from createDataSourceMemoizer, so all refresh tasks
	 * of all four caches go through this same instance.
	 */
	private final CircuitBreakerFutureExecutor circuitBreakerFutureExecutor;
	
	/**
	 * Couples destinationsMemoizer and tenantDestinationsMemoizer: listings hold the read lock
	 * across both, and clearCache holds the write lock to clear both. Single-key lookups take no
	 * lock.
	 */
	private final ReadWriteLock lock = new ReentrantReadWriteLock();
	
	private final Lock readLock = lock.readLock();
	
	private final Lock writeLock = lock.writeLock();
	

	/**
	 * Creates new datasource cache for the given nested datasource with
	 * automatic background cache config renewal every
	 * DEFAULT_REFRESH_TIMEOUT_INTERVAL_MILLIS milliseconds
	 * 
	 * @param dataSource
	 *            Data source object to be used to refresh config
	 */
	public DataSourceCacheImpl(DataSource dataSource) {
		this(dataSource, DEFAULT_REFRESH_TIMEOUT_INTERVAL_MILLIS);
	}
	
	/**
	 * Create a new DataSource wrapper with caching. The cached values are refreshed
	 * from the underlying datasource on the refreshIntervalMillis interval.
	 * 
	 * @param dataSource data source object to be used
	 * @param refreshIntervalMillis the refresh interval for results refresh in millis 
	 */
	public DataSourceCacheImpl(DataSource dataSource, long refreshIntervalMillis) {
		this.refreshIntervalMillis = refreshIntervalMillis;
		// Must be assigned before any memoizer is built, because createDataSourceMemoizer reads
		// both this field and refreshIntervalMillis.
		this.circuitBreakerFutureExecutor = new CircuitBreakerFutureExecutor(refreshIntervalMillis, TimeUnit.MILLISECONDS);
		
		// The tenant-destinations computable reads the destinationsMemoizer field only when it
		// computes, so it can be created before or after that field is set here.
		Computable<ConfigurationKey, DestinationConfigurationObject> destinationRetryingComputable = createDestinationComputable(dataSource);
		//wrap our computable
		destinationsMemoizer = createDataSourceMemoizer(destinationRetryingComputable);
		
		Computable<ConfigurationKey, KeystoreConfigurationObject> keystoreRetryingComputable = createKeystoreComputable(dataSource);
		keystoreMemoizer = createDataSourceMemoizer(keystoreRetryingComputable);
		
		Computable<String, List<ConfigurationKey>> tenantDestinationsRetryingComputable = createTenantDestinationsComputable(dataSource);
		tenantDestinationsMemoizer = createDataSourceMemoizer(tenantDestinationsRetryingComputable);
		
		Computable<String, String> defaultTenantIdRetryingComputable = createDefaultTenantIdComputable(dataSource);
		defaultTenantIdForAccountMemoizer = createDataSourceMemoizer(defaultTenantIdRetryingComputable);
	}


	/**
	 * Create a {@link DataSourceCache} specific implementation of the {@link Memoizer}
	 * @param computable the computable whose results are cached
	 */
	protected <K, V> Memoizer<K, V> createDataSourceMemoizer(Computable<K, V> computable) {
		// Overridable hook; this variant always uses refreshIntervalMillis as the period.
		return createDataSourceMemoizer(computable, refreshIntervalMillis, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * Create a {@link DataSourceCache} specific implementation of the {@link Memoizer}
	 * @param computable the computable whose results are cached
	 * @param period The period between successive re-computations for an entry, in the specified timeUnit units.
	 * @param timeUnit The time unit of the period parameter.
	 */
	protected <K, V> PeriodicMemoizer<K, V> createDataSourceMemoizer(Computable<K, V> computable, 
			long period, TimeUnit timeUnit) {
		return new DatasourceMemoizer<K, V>(computable, period, timeUnit, 
				circuitBreakerFutureExecutor);
	}
	
	/**
	 * PeriodicMemoizer whose executors run each task inside the shared circuit breaker and are
	 * DataSourceFutureExecutors, so an IOException during refresh leaves the cached value in
	 * place.
	 */
	public static class DatasourceMemoizer<K, V> extends PeriodicMemoizer<K, V> {
		final CircuitBreakerFutureExecutor circuitBreakerFutureExecutor;

		public DatasourceMemoizer(Computable<K, V> c, long period,
				TimeUnit timeUnit, CircuitBreakerFutureExecutor circuitBreakerFutureExecutor) {
			super(c, period, timeUnit);
			this.circuitBreakerFutureExecutor = circuitBreakerFutureExecutor;
		}

		@SuppressWarnings("unchecked")
		@Override
		public DataSourceFutureExecutor<Optional<V>> createFutureExecutor(final K key, V value) {
			// The given value may be null; Optional.fromNullable turns it into absent before it
			// becomes the executor's initial value.
			final Callable<Optional<V>> task = createTask(key);
			return new DataSourceFutureExecutor<Optional<V>>(new Callable<Optional<V>>() {
				
				@Override
				public Optional<V> call() throws Exception {
					//wrap the task with the circuit breaker
					return circuitBreakerFutureExecutor.execute(task);
				}
			}, 
			period, timeUnit, Optional.fromNullable(value));
		}

		@SuppressWarnings("unchecked")
		@Override
		public DataSourceFutureExecutor<Optional<V>> createFutureExecutor(
				final Callable<Optional<V>> task) {
			// Same wrapping as above, but with no initial value supplied.
			return new DataSourceFutureExecutor<Optional<V>>(new Callable<Optional<V>>() {

				@Override
				public Optional<V> call() throws Exception {
					//wrap the task with the circuit breaker
					return circuitBreakerFutureExecutor.execute(task);
				}
			}, period, timeUnit);
		}
	}

	
	/*
	 * Computable for destination configuration, fetching tenant-level or plain
	 * destinations from the datasource depending on the key.
	 */
	private Computable<ConfigurationKey, DestinationConfigurationObject> createDestinationComputable(final DataSource dataSource) {
		return new Computable<ConfigurationKey, DestinationConfigurationObject>() {

			@Override
			public Optional<DestinationConfigurationObject> compute(ConfigurationKey key)
					throws IOException {

				// The tenant call is made only when both a tenant id and TENANT level are present.
				// Anything else, such as TENANT level without a tenant id, falls back to a
				// name-only lookup that ignores the level.
				if (key.getTenantId().isPresent() && key.getConfigurationLevel().isPresent() 
						&& key.getConfigurationLevel().get() == ConfigurationLevel.TENANT) {
					
					if (log.isDebugEnabled()) {
						log.debug(String.format("[%s] Will get destination with name [%s] and tenant [%s]",
								toString(), key.getConfigurationName(), key.getTenantId()));
					}
					
					return dataSource.getDestinationConfiguration(key.getTenantId().get(), key.getConfigurationName());
					
				} else {
					if (log.isDebugEnabled()) {
						log.debug(String.format("[%s] Will get destination with name [%s]",
								toString(), key.getConfigurationName()));
					}
					return dataSource.getDestinationConfiguration(key.getConfigurationName());
				}
			}
			
			@Override
			public String toString() {
				return "DestinationMemoizerComputable";
			}
		};
	}
	
	
	private Computable<String, List<ConfigurationKey>> createTenantDestinationsComputable(final DataSource dataSource) {

		return new Computable<String, List<ConfigurationKey>>() {
			@Override
			public Optional<List<ConfigurationKey>> compute(String tenantId) throws IOException {
				//let datasource get all the destinations
				List<ConfigurationKey> destinationConfigurationKeys = null;
				
				 // A null tenant id selects the datasource's tenant-less listing. Its keys are
				 // still built with TENANT level and a null tenant id.
				 Optional<List<DestinationConfigurationObject>> destinationConfigurations =
						 tenantId != null ? dataSource.getDestinationConfigurations(tenantId) :
							 dataSource.getDestinationConfigurations();
				 
				if (destinationConfigurations.isPresent()) {
					destinationConfigurationKeys = new ArrayList<ConfigurationKey>(destinationConfigurations.get().size());
					for (DestinationConfigurationObject destinationConfiguration:destinationConfigurations.get()) {
						//add an entry for each destination for the given list
						//the name is "Name"
						String configurationName = destinationConfiguration.getProperties().getProperty("Name");
						// The key name comes from the "Name" property. For example, destinations
						// named A, "" and B yield keys [A, B] and one error log.
						if (configurationName == null || configurationName.isEmpty()) {
							//we have no name - don't add this config to the cache
							log.error("Destination without name found: " + destinationConfiguration.getProperties());
						} else {
							ConfigurationKey destinationConfigurationKey =
									new ConfigurationKey(
											configurationName,
											ConfigurationLevel.TENANT,
											tenantId);
							//we just add it to the cache as we already have this data
							destinationsMemoizer.injectIfAbsent(destinationConfigurationKey, destinationConfiguration);
							destinationConfigurationKeys.add(destinationConfigurationKey);
						}
					}
				}
				
				// Absent only when the datasource returned absent; if every destination lacked a
				// name, this is a present but empty list.
				return Optional.fromNullable(destinationConfigurationKeys);
			}
			
			@Override
			public String toString() {
				return "TenantDestinationsMemoizerComputable";
			}
		};
	}

	/*
	 * Computable for keystore configuration, fetching tenant-level keystores or
	 * keystores of the key's configuration level from the datasource.
	 */
	private Computable<ConfigurationKey, KeystoreConfigurationObject> createKeystoreComputable(
			final DataSource dataSource) {
		return new Computable<ConfigurationKey, KeystoreConfigurationObject>() {
			@Override
			public Optional<KeystoreConfigurationObject> compute(
					ConfigurationKey key) throws IOException {

				// When the tenant branch is taken and in the else branch, the key's configuration
				// level is read with get(), so keys reaching this computable must carry a level.
				if (key.getTenantId().isPresent() && key.getConfigurationLevel().get() == ConfigurationLevel.TENANT) {
					if (log.isDebugEnabled()) {
						log.debug(String.format("[%s] Will get keystore with name [%s] and tenant [%s]", 
								toString(), key.getConfigurationName(), key.getTenantId()));
					}
					return dataSource.getKeystoreConfiguration(key.getTenantId().get(), key.getConfigurationName());
					
				} else {
					
					if (log.isDebugEnabled()) {
						log.debug(String.format("[%s] Will get keystore with name [%s]", toString(),
								key.getConfigurationName()));
					}
					return dataSource.getKeystoreConfiguration(key.getConfigurationName(), key.getConfigurationLevel().get());
					
				}
			}
			
			@Override
			public String toString() {
				return "KeystoreMemoizerComputable";
			}
		};
	}

	/**
	 * Computable for getting a default tenantId for a given account name.
	 * @param dataSource data source object to be used
	 */
	private Computable<String, String> createDefaultTenantIdComputable(
			final DataSource dataSource) {
		return new Computable<String, String>() {
			@Override
			public Optional<String> compute(String accountName) throws IOException {
				// The computable itself yields a present value whenever the datasource returns
				// one. An absent result can still reach getDefaultTenantId from
				// computeFromMemoizer.
				return Optional.of(dataSource.getDefaultTenantId(accountName));
			}
			
			@Override
			public String toString() {
				return "DefaultTenantIdMemoizerComputable";
			}
		};
	}

	

	/***** DataSource Methods *****/
	@Override
	public Optional<DestinationConfigurationObject> getDestinationConfiguration(
			String name) throws IOException {
		// A name-only key, which always takes the name-only branch of the destination computable.
		ConfigurationKey key = new ConfigurationKey(name);
		return getDestinationConfiguration(key);
	}

	@Override
	public Optional<DestinationConfigurationObject> getDestinationConfiguration(
			String tenantId, String name) throws IOException {
		ConfigurationKey key = new ConfigurationKey(name, ConfigurationLevel.TENANT, tenantId);
		return getDestinationConfiguration(key);
	}

	protected Optional<DestinationConfigurationObject> getDestinationConfiguration(
			ConfigurationKey key) throws IOException {
		return computeFromMemoizer(destinationsMemoizer, key);
	}

	@Override
	public Optional<List<DestinationConfigurationObject>> getDestinationConfigurations()
			throws IOException {
		// A null tenant id routes to the datasource's tenant-less listing and is cached under the
		// null key.
		return getDestinationConfigurations(null);
	}

	@Override
	public Optional<List<DestinationConfigurationObject>> getDestinationConfigurations(
			String tenantId) throws IOException {
		List<DestinationConfigurationObject> destinationConfigurations = null;
		// Held across the key-list lookup and every per-key read, so clearCache cannot clear one
		// memoizer between them. Concurrent listings do not block each other.
		readLock.lock();
		try {
			Optional<List<ConfigurationKey>> configurationKeys = computeFromMemoizer(tenantDestinationsMemoizer, tenantId);
			
			if (configurationKeys.isPresent()) {
				destinationConfigurations = new ArrayList<DestinationConfigurationObject>(configurationKeys.get().size());
				for (ConfigurationKey key:configurationKeys.get()) {
					// Keys whose entry resolves absent are skipped without error.
					Optional<DestinationConfigurationObject> destinationConfiguration = getDestinationConfiguration(key);
		
					if (destinationConfiguration.isPresent()) {
						destinationConfigurations.add(destinationConfiguration.get());
					}
				}
				
				// For example, keys [A, B] with A absent return [B]; if both are absent, or the
				// key list is empty, the result is absent rather than an empty list. A null list
				// from an absent key list also ends as absent through fromNullable.
				if (destinationConfigurations.isEmpty()) {
					return Optional.absent();
				}
			}
		} finally {
			readLock.unlock();
		}
		
		return Optional.fromNullable(destinationConfigurations);
	}

	@Override
	public Optional<KeystoreConfigurationObject> getKeystoreConfiguration(
			String name, ConfigurationLevel level) throws IOException {
		// A key with a level but no tenant id, so the keystore computable takes its else branch
		// with this level.
		ConfigurationKey key = new ConfigurationKey(name, level);
		return getKeystoreConfiguration(key);
	}

	@Override
	public Optional<KeystoreConfigurationObject> getKeystoreConfiguration(
			String tenantId, String name) throws IOException {
		// The tenant id and name arguments are in the opposite order from the keystore overload
		// above; the key is built as name, TENANT, tenantId.
		ConfigurationKey key = new ConfigurationKey(name, ConfigurationLevel.TENANT, tenantId);
		return getKeystoreConfiguration(key);
	}

	protected Optional<KeystoreConfigurationObject> getKeystoreConfiguration(
			ConfigurationKey key) throws IOException {
		return computeFromMemoizer(keystoreMemoizer, key);
	}
	
	
	@Override
	public String getDefaultTenantId(String accountName) throws IOException {
		// An absent result here can come from interruption or an unexpected checked exception in
		// computeFromMemoizer; both are reported to the caller as an IOException.
		Optional<String> defaultTenantId = computeFromMemoizer(defaultTenantIdForAccountMemoizer, accountName);
		if (!defaultTenantId.isPresent()) {
			throw new IOException("Default tenant id could not be retrieved for account " + accountName);
		}
		return defaultTenantId.get();
	}
	
	/**
	 * Interruption restores the thread's interrupt flag and returns absent. IOException and
	 * RuntimeException propagate unchanged. Any other exception is logged and also returns absent,
	 * so callers cannot tell these cases apart from missing data.
	 */
	protected <T, U> Optional<U> computeFromMemoizer(Memoizer<T, U> cache, T key) throws IOException {
		try {
			return cache.compute(key);
		} catch (InterruptedException e) {
			//Restore interrupted status and return gracefully
			Thread.currentThread().interrupt();
		} catch (IOException ex) {
			throw ex;
		} catch (RuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			log.error("Unexpected exception type, should not happen", ex);
		}
		//return absent if we got an exception
		return Optional.absent();
	}

	@Override
	public void clearCache() {
		// Clears each of the four memoizers through the MemoizerClearer path below.
		clearCache(new MemoizerClearer() {

			@Override
			public void clear(Memoizer<?, ?> m) {
				m.clear();
			}
		});
	}
	
	protected void clearCache(MemoizerClearer mc) {
		// Only the destination pair is cleared under the write lock, which waits for running
		// listings to finish. The keystore and default-tenant caches have no multi-step reads tied
		// to them, so they are cleared after the lock is released.
		writeLock.lock();
		try {
			mc.clear(destinationsMemoizer);
			mc.clear(tenantDestinationsMemoizer);
		} finally {
			writeLock.unlock();
		}
		
		mc.clear(keystoreMemoizer);
		mc.clear(defaultTenantIdForAccountMemoizer);
	}
	
	/**
	 * Lets subclasses apply another per-memoizer operation while keeping the same locking and
	 * order as clearCache.
	 */
	protected static interface MemoizerClearer {
		void clear(Memoizer<?, ?> memoizer);
	}
	
	/**
	 * Refresh executor for the datasource memoizers. It refuses to replace the stored value when a
	 * run fails with an IOException.
	 */
	public static class DataSourceFutureExecutor<V> extends PeriodicFutureExecutor<V> {

		public DataSourceFutureExecutor(Callable<V> task, long period,
				TimeUnit timeUnit) {
			super(task, period, timeUnit);
		}

		public DataSourceFutureExecutor(Callable<V> task, long period,
				TimeUnit timeUnit, V initialValue) {
			super(task, period, timeUnit, initialValue);
		}

		@Override
		protected boolean shouldUpdateValue(ExecutionException ex) {
			//in case of IOexception do not change the value
			if (ex.getCause() instanceof IOException) {
				// The cause is checked rather than the wrapper, because task failures arrive
				// wrapped in ExecutionException. Any other cause returns true.
				return false;
			}
			return true;
		}
	}
}
