/*
 * Tracks the DataSourceFactory service that matches the configured JDBC driver class and, when the
 * mapper supplies one, a driver version. start builds an LDAP filter from the connection
 * properties and opens a ServiceTracker whose DataSourceFactoryTrackerCustomizer registers the
 * pooled data source. stop closes that tracker, so start must run first for stop to have any
 * effect.
 */
package com.sap.core.persistence.osgi.config;

import java.util.Map;

import org.osgi.framework.BundleContext;
import org.osgi.framework.Filter;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.service.jdbc.DataSourceFactory;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Tracks the DataSourceFactory service of the configured JDBC driver and
 * registers data sources through a DataSourceFactoryTrackerCustomizer.
 */
public class DataSourceProvider {

	private final BundleContext bundleContext;
	private final Map<String, Object> connectionProperties;
	private final EMFProvider emfProvider;
	private final JdbcDriverMapper driverMapper;

	private ServiceTracker tracker;

	ILogger log = DefaultLogger.instance();

	DataSourceProvider(EMFProvider emfProvider,
			Map<String, Object> connectionProperties,
			BundleContext theBundleContext, JdbcDriverMapper driverMapper) {
		this.bundleContext = theBundleContext;
		this.connectionProperties = connectionProperties;
		this.emfProvider = emfProvider;
		this.driverMapper = driverMapper;
	}

	void start() {

		String serverVersion = (String) this.connectionProperties
				.get("com.sap.cloud.persistence.server.version");
		// The server version is read from the connection properties. A null driver version leaves
		// the version clause out of the filter.
		Version driverVersion = this.driverMapper
				.getDriverVersion(serverVersion);

		String driverName;

		try {
			driverName = (String) connectionProperties
					.get("javax.persistence.jdbc.driver");

			Filter filter = createFilterForClass(bundleContext,
					DataSourceFactory.class, driverName, driverVersion);

			tracker = new ServiceTracker(bundleContext, filter,
					new DataSourceFactoryTrackerCustomizer(bundleContext, log,
							connectionProperties, this.emfProvider));

			// Opening the tracker makes the customizer's addingService run for each factory
			// service that already matches the filter and for each one registered later.
			tracker.open();
		} catch (InvalidSyntaxException e) {
			log.error(
					"Invalid filter syntax when creating filter for DataSourceFactory",
					e);
		}
	}

	private Filter createFilterForClass(BundleContext bundleContext,
			Class<?> clazz, String driverName, Version driverVersion)
			throws InvalidSyntaxException {

		// For example, with driver class org.h2.Driver and no version the filter is
		// (&(objectClass=org.osgi.service.jdbc.DataSourceFactory)(osgi.jdbc.driver.class=org.h2.Driver)).
		// A version adds (osgi.jdbc.driver.version=...) with the version's string form before the
		// closing parenthesis.
		StringBuilder filterBuffer = new StringBuilder();
		filterBuffer.append("(&(");
		filterBuffer.append("objectClass");
		filterBuffer.append("=");
		filterBuffer.append(clazz.getName());
		filterBuffer.append(")(");
		filterBuffer.append("osgi.jdbc.driver.class");
		filterBuffer.append("=");
		filterBuffer.append(driverName);
		filterBuffer.append(")");
		if (driverVersion != null) {
			filterBuffer.append("(");
			filterBuffer.append("osgi.jdbc.driver.version");
			filterBuffer.append("=");
			filterBuffer.append(driverVersion);
			filterBuffer.append(")");
		}
		filterBuffer.append(")");

		String filterString = filterBuffer.toString();

		log.debug("DataSourceProvider.createFilterForClass(): Filter = "
				+ filterString);
		return bundleContext.createFilter(filterString);
	}

	void stop() {
		// The null check lets stop run before start or more than once without failing.
		if (tracker != null) {
			tracker.close();
			tracker = null;
		}
	}

}
