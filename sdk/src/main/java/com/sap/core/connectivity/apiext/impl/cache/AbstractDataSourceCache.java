package com.sap.core.connectivity.apiext.impl.cache;

import com.sap.core.connectivity.apiext.impl.cache.util.Computable;
import com.sap.core.connectivity.apiext.impl.cache.util.Memoizer;
import com.sap.core.connectivity.apiext.impl.cache.util.PeriodicFutureExecutor;
import com.sap.core.connectivity.apiext.impl.cache.util.PeriodicMemoizer;
import com.sap.core.connectivity.apiext.impl.configuration.ConfigurationLevel;
import com.sap.core.connectivity.apiext.impl.datasource.AccountDataSource;
import com.sap.core.connectivity.apiext.impl.datasource.object.DestinationConfigurationObject;
import com.sap.core.connectivity.apiext.impl.datasource.object.KeystoreConfigurationObject;
import com.sap.core.connectivity.apiext.utils.Optional;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Abstract class for generic data source cache.
 * 
 */
public abstract class AbstractDataSourceCache<TD, CK extends ConfigurationKey<TD>, DS extends AccountDataSource<TD>>
		implements AccountDataSourceCache<TD> {

	private static final Logger LOGGER = Logger.getLogger(AbstractDataSourceCache.class.getName());

	/** The main lock used to lock the cache, mainly to prevent clear during usage. */
	private final ReadWriteLock lock = new ReentrantReadWriteLock();
	/** The write lock used to lock the write access to the cache. */
	private final Lock writeLock = lock.writeLock();
	/** The read lock used to lock the read access to the cache. */
	private final Lock readLock = lock.readLock();

	/** The default refresh interval, in milliseconds that the destination values will be retained for */
	private final long refreshIntervalMillis;

	/** The memoizer of file contents, which will be used to load and cache the keystores. */
	protected final Memoizer<CK, KeystoreConfigurationObject> keystoreMemoizer;
	/** The memoizer of destinations, used to load and cache all the destinations. */
	protected final Memoizer<CK, DestinationConfigurationObject> destinationsMemoizer;
	/** The memoizer of destinations by tenant, used to load list of destination keys available for a tenant. */
	protected final Memoizer<Optional<TD>, List<CK>> tenantDestinationsMemoizer;

	private final CircuitBreakerFutureExecutor circuitBreakerFutureExecutor;

	/**
	 * Constructs an instance of cache with the specified refresh interval.
	 * 
	 * @param refreshIntervalMillis
	 *            the time in milliseconds that the destinations data will be cached after it is accessed
	 */
	public AbstractDataSourceCache(final DS dataSource, final long refreshIntervalMillis) {
		// refreshIntervalMillis and the circuit breaker must be assigned before any memoizer is
		// built. The one-argument createDataSourceMemoizer reads the interval and
		// DatasourceMemoizer receives the shared executor. The create*Computable methods are
		// overridable and run here, before any subclass constructor body.
		super();
		this.refreshIntervalMillis = refreshIntervalMillis;
		this.circuitBreakerFutureExecutor =
				new CircuitBreakerFutureExecutor(refreshIntervalMillis, TimeUnit.MILLISECONDS);

		final Computable<CK, DestinationConfigurationObject> destinationRetryingComputable =
				createDestinationComputable(dataSource);

		// All three memoizers share one refresh interval and one circuit breaker executor.
		destinationsMemoizer = createDataSourceMemoizer(destinationRetryingComputable);

		final Computable<CK, KeystoreConfigurationObject> keystoreRetryingComputable =
				createKeystoreComputable(dataSource);
		keystoreMemoizer = createDataSourceMemoizer(keystoreRetryingComputable);

		final Computable<Optional<TD>, List<CK>> tenantDestinationsRetryingComputable =
				createTenantDestinationsComputable(dataSource);
		tenantDestinationsMemoizer = createDataSourceMemoizer(tenantDestinationsRetryingComputable);
	}

	/**
	 * Creates the data source memoizers with the specific refresh interval.
	 * 
	 * @param computable
	 *            the computable for generating values
	 * @return the data source memoizer, with the specified refresh interval
	 */
	protected <K, V> Memoizer<K, V> createDataSourceMemoizer(Computable<K, V> computable) {
		return createDataSourceMemoizer(computable, this.refreshIntervalMillis, TimeUnit.MILLISECONDS);
	}

	/**
	 * Creates the data source memoizers with the specific refresh interval.
	 * 
	 * @param computable
	 *            the computable for generating values
	 * @param refreshInterval
	 *            the refresh interval
	 * @param timeUnit
	 *            the time unit of the refresh interval
	 * @return the data source memoizer, with the specified refresh interval
	 */
	protected <K, V> PeriodicMemoizer<K, V> createDataSourceMemoizer(Computable<K, V> computable, long refreshInterval,
			TimeUnit timeUnit) {
		return new DatasourceMemoizer<>(computable, refreshInterval, timeUnit, this.circuitBreakerFutureExecutor);
	}

	protected Computable<CK, DestinationConfigurationObject> createDestinationComputable(final DS dataSource) {
		return new Computable<CK, DestinationConfigurationObject>() {

			@Override
			public Optional<DestinationConfigurationObject> compute(CK key) throws IOException {
				// A tenant lookup happens only when the key carries tenant data and an explicit
				// TENANT level. A key with no level, such as one from
				// getDestinationConfiguration(String), uses the name-only lookup.
				if (key.getTenantData().isPresent() && key.getConfigurationLevel().isPresent()
						&& key.getConfigurationLevel().get() == ConfigurationLevel.TENANT) {
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.log(Level.FINE,
								String.format("[%s] Will get destination with name [%s] and tenant [%s]", this
										.toString(), key.getConfigurationName(), key.getTenantData()));
					}

					return dataSource.getDestinationConfiguration(key.getTenantData().get(), key.getConfigurationName());
				} else {
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.log(Level.FINE, String.format("[%s] Will get destination with name [%s]", this
								.toString(), key.getConfigurationName()));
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

	protected Computable<CK, KeystoreConfigurationObject> createKeystoreComputable(final DS dataSource) {
		return new Computable<CK, KeystoreConfigurationObject>() {

			@Override
			public Optional<KeystoreConfigurationObject> compute(CK key) throws IOException {
				// The non-tenant branch passes the key's configuration level through to the data
				// source.
				if (key.getTenantData().isPresent() && key.getConfigurationLevel().get() == ConfigurationLevel.TENANT) {
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.log(Level.FINE,
								String.format("[%s] Will get keystore with name [%s] and tenant [%s]", this
										.toString(), key.getConfigurationName(), key.getTenantData()));
					}

					return dataSource.getKeystoreConfiguration(key.getTenantData().get(), key.getConfigurationName());
				} else {
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.log(Level.FINE, String.format("[%s] Will get keystore with name [%s]", this
								.toString(), key.getConfigurationName()));
					}

					return dataSource.getKeystoreConfiguration(key.getConfigurationName(), key
							.getConfigurationLevel().isPresent() ? key.getConfigurationLevel().get() : null);
				}
			}

			@Override
			public String toString() {
				return "KeystoreMemoizerComputable";
			}
		};
	}

	protected Computable<Optional<TD>, List<CK>> createTenantDestinationsComputable(final DS dataSource) {
		return new Computable<Optional<TD>, List<CK>>() {

			@Override
			public Optional<List<CK>> compute(Optional<TD> tenantData) throws IOException {
				List<CK> destinationConfigurationKeys = null;

				// An absent tenant loads the global destination list, not an empty one.
				Optional<List<DestinationConfigurationObject>> destinationConfigurations = tenantData.isPresent()
						? dataSource.getDestinationConfigurations(tenantData.get()) : dataSource
								.getDestinationConfigurations();

				if (destinationConfigurations.isPresent()) {
					// Every key is built with level TENANT. With an absent tenant, the destination
					// computable still takes its name-only branch, because tenant data is missing.
					destinationConfigurationKeys = new ArrayList<CK>(destinationConfigurations.get().size());
					for (DestinationConfigurationObject destinationConfiguration : destinationConfigurations.get()) {
						final String configurationName = destinationConfiguration.getProperties().getProperty("Name");

						if (configurationName != null && !configurationName.isEmpty()) {
							CK destinationConfigurationKey = createMemoizerKey(configurationName, Optional
									.of(ConfigurationLevel.TENANT), tenantData);
							// Seeding the destination memoizer means the per-key lookups in
							// getDestinationConfigurations normally reuse these objects instead of
							// querying the data source again. injectIfAbsent leaves an existing
							// cached entry for the same key untouched.
							destinationsMemoizer.injectIfAbsent(destinationConfigurationKey, destinationConfiguration);
							destinationConfigurationKeys.add(destinationConfigurationKey);
						} else {
							// Destinations without a usable Name property are logged and left out
							// of the key list.
							LOGGER.log(Level.SEVERE, new StringBuilder("Destination without name found: ")
									.append(destinationConfiguration.getProperties()).toString());
						}
					}
				}

				// Absent only when the data source returned absent. If every destination was
				// nameless, the result is a present, empty list.
				return Optional.fromNullable(destinationConfigurationKeys);
			}

			@Override
			public String toString() {
				return "TenantDestinationsMemoizerComputable";
			}
		};
	}

	/**
	 * Interruption restores the thread's interrupt flag and yields absent. IOException and runtime
	 * exceptions propagate. Any other checked exception is logged and also yields absent.
	 */
	protected <T, U> Optional<U> computeFromMemoizer(Memoizer<T, U> cache, T key) throws IOException {
		try {
			return cache.compute(key);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (IOException ex) {
			// Actual connectivity problems
			throw ex;
		} catch (RuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			// Should NOT happen
			LOGGER.log(Level.SEVERE, "Unexpected exception type, should not happen", ex);
		}

		return Optional.absent();
	}

	@Override
	public void clearCache() {
		clearCache(new MemoizerClearer() {

			@Override
			public void clear(Memoizer<?, ?> m) {
				m.clear();
			}

		});
	}

	/*****************************************************************************************************
	 **************************** Implementation for the methods from Connectivity Service ***************
	 *****************************************************************************************************/

	@Override
	public Optional<List<DestinationConfigurationObject>> getDestinationConfigurations() throws IOException {
		// A null tenant becomes an absent Optional and selects the global destination list.
		return getDestinationConfigurations(null);
	}

	@Override
	public Optional<List<DestinationConfigurationObject>> getDestinationConfigurations(TD tenantData)
			throws IOException {
		List<DestinationConfigurationObject> destinationConfigurations = null;

		// The read lock spans both the key lookup and the per-key lookups, so clearCache, which
		// needs the write lock, cannot empty the two destination memoizers in between. Any number
		// of readers may hold it at once.
		readLock.lock();
		try {
			// Calculate from the destinations memoizer per tenant
			Optional<List<CK>> configurationKeys =
					computeFromMemoizer(tenantDestinationsMemoizer, Optional.fromNullable(tenantData));

			if (configurationKeys.isPresent()) {
				destinationConfigurations = new ArrayList<>(configurationKeys.get().size());

				// Loop through all the destinations for the tenant and calculate from the destination memoizer
				for (CK key : configurationKeys.get()) {
					Optional<DestinationConfigurationObject> destinationConfiguration =
							getDestinationConfiguration(key);
					// Keys whose destination no longer resolves are skipped silently.
					if (destinationConfiguration.isPresent()) {
						destinationConfigurations.add(destinationConfiguration.get());
					}
				}

				// A key list that resolves to no destinations returns absent, not an empty list.
				// The finally block still releases the lock on this return.
				if (destinationConfigurations.isEmpty()) {
					return Optional.absent();
				}
			}
		} finally {
			readLock.unlock();
		}

		// Null here means the key list was absent, which yields absent.
		return Optional.fromNullable(destinationConfigurations);
	}

	@Override
	public Optional<DestinationConfigurationObject> getDestinationConfiguration(String name) throws IOException {
		// No level and no tenant, so the destination computable performs a name-only lookup.
		CK key = createMemoizerKey(name, Optional.<ConfigurationLevel> absent(), Optional.<TD> absent());
		return getDestinationConfiguration(key);
	}

	@Override
	public Optional<DestinationConfigurationObject> getDestinationConfiguration(TD tenantData, String name)
			throws IOException {
		CK key =
				createMemoizerKey(name, Optional.of(ConfigurationLevel.TENANT), Optional.fromNullable(tenantData));
		return getDestinationConfiguration(key);
	}

	protected Optional<DestinationConfigurationObject> getDestinationConfiguration(CK key) throws IOException {
		return computeFromMemoizer(destinationsMemoizer, key);
	}

	@Override
	public Optional<KeystoreConfigurationObject> getKeystoreConfiguration(String path, ConfigurationLevel level)
			throws IOException {
		// A null level becomes an absent level in the key.
		CK key = createMemoizerKey(path, Optional.fromNullable(level), Optional.<TD> absent());
		return getKeystoreConfiguration(key);
	}

	protected Optional<KeystoreConfigurationObject> getKeystoreConfiguration(CK key) throws IOException {
		return computeFromMemoizer(keystoreMemoizer, key);
	}

	@Override
	public Optional<KeystoreConfigurationObject> getKeystoreConfiguration(TD tenantData, String name)
			throws IOException {
		CK key =
				createMemoizerKey(name, Optional.of(ConfigurationLevel.TENANT), Optional.fromNullable(tenantData));
		return getKeystoreConfiguration(key);
	}

	/*****************************************************************************************************
	 **************************** Abstract implementation methods from abstract class ********************
	 *****************************************************************************************************/

	/**
	 * Creates the memoizer key depending on the environment.
	 * 
	 * @param name
	 *            the configuration key
	 * @param level
	 *            the configuration level if present
	 * @param tenantData
	 *            the tenant data, if present
	 * @return the memoizer key for the environment
	 */
	protected abstract CK createMemoizerKey(String name, Optional<ConfigurationLevel> level, Optional<TD> tenantData);

	/*****************************************************************************************************
	 **************************** Extra global methods from the clients **********************************
	 *****************************************************************************************************/

	/**
	 * Tells the memoization implementations to clear all the cache data.
	 * 
	 * @param clearer
	 *            the clearer to use for the memoizers
	 */
	protected void clearCache(MemoizerClearer clearer) {
		// Destination and tenant-destination memoizers are cleared together under the write lock,
		// so readers never see keys without their objects from a half-cleared state.
		writeLock.lock();
		try {
			clearer.clear(destinationsMemoizer);
			clearer.clear(tenantDestinationsMemoizer);
		} finally {
			writeLock.unlock();
		}

		// Keystore reads never take the read lock, so clearing the keystore memoizer needs no
		// write lock.
		clearer.clear(keystoreMemoizer);
	}

	protected interface MemoizerClearer {
		void clear(Memoizer<?, ?> m);
	}

	/*****************************************************************************************************
	 **************************** Inner classes for memoizers ********************************************
	 *****************************************************************************************************/

	public static class DatasourceMemoizer<K, V> extends PeriodicMemoizer<K, V> {

		final CircuitBreakerFutureExecutor circuitBreakerFutureExecutor;

		public DatasourceMemoizer(Computable<K, V> worker, long refreshInterval, TimeUnit timeUnit,
				CircuitBreakerFutureExecutor circuitBreakerFutureExecutor) {
			super(worker, refreshInterval, timeUnit);
			this.circuitBreakerFutureExecutor = circuitBreakerFutureExecutor;
		}

		@Override
		public DataSourceFutureExecutor<com.sap.core.connectivity.apiext.utils.Optional<V>> createFutureExecutor(
				K key, V injectedValue) {
			// Each refresh runs through the shared circuit breaker executor. A value injected by
			// the tenant list computation is handed to the executor with the task.
			final Callable<Optional<V>> task = createTask(key);
			return new DataSourceFutureExecutor<Optional<V>>(new Callable<Optional<V>>() {
				public Optional<V> call() throws Exception {
					return circuitBreakerFutureExecutor.execute(task);
				}
			}, period, timeUnit, Optional.fromNullable(injectedValue));
		}

		@Override
		public DataSourceFutureExecutor<com.sap.core.connectivity.apiext.utils.Optional<V>> createFutureExecutor(
				final Callable<com.sap.core.connectivity.apiext.utils.Optional<V>> task) {
			return new DataSourceFutureExecutor<Optional<V>>(new Callable<Optional<V>>() {
				public Optional<V> call() throws Exception {
					return circuitBreakerFutureExecutor.execute(task);
				}
			}, period, timeUnit);
		}
	}

	public static class DataSourceFutureExecutor<V> extends PeriodicFutureExecutor<V> {

		public DataSourceFutureExecutor(Callable<V> task, long refreshInterval, TimeUnit timeUnit) {
			super(task, refreshInterval, timeUnit);
		}

		public DataSourceFutureExecutor(Callable<V> task, long refreshInterval, TimeUnit timeUnit, V injectedValue) {
			super(task, refreshInterval, timeUnit, injectedValue);
		}

		@Override
		protected boolean shouldUpdateValue(ExecutionException e) {
			Throwable cause = e.getCause();
			// Only failures not caused by an IOException may update the stored value. Connectivity
			// problems do not.
			return !(cause instanceof IOException);
		}
	}

}
