/*
 * Stand-in for the JDBC driver bundles of the local runtime server (not a real driver bundle): for
 * each JDBC driver on the server's class path (e.g. PostgreSQL's) an OSGi DataSourceFactory service
 * with osgi.jdbc.driver.class, which the persistence service tracks. Its data sources connect
 * through the driver with the url, user and password given and pass over the service's other keys.
 */
package com.sap.core.sdk.standin.localserver;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.logging.Logger;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.XADataSource;

import org.osgi.framework.BundleContext;
import org.osgi.service.jdbc.DataSourceFactory;

final class LocalDataSourceFactory implements DataSourceFactory {

	private final Driver driver;

	private LocalDataSourceFactory(Driver driver) {
		this.driver = driver;
	}

	static void registerAll(BundleContext context) {
		for (Driver driver : ServiceLoader.load(Driver.class, LocalDataSourceFactory.class.getClassLoader())) {
			Hashtable<String, Object> properties = new Hashtable<>();
			properties.put(DataSourceFactory.OSGI_JDBC_DRIVER_CLASS, driver.getClass().getName());
			context.registerService(DataSourceFactory.class, new LocalDataSourceFactory(driver), properties);
		}
	}

	@Override
	public DataSource createDataSource(Properties properties) {
		return new DriverDataSource(driver, properties.getProperty(JDBC_URL), properties.getProperty(JDBC_USER),
				properties.getProperty(JDBC_PASSWORD));
	}

	@Override
	public ConnectionPoolDataSource createConnectionPoolDataSource(Properties properties) throws SQLException {
		throw new SQLFeatureNotSupportedException("No ConnectionPoolDataSource on the local server");
	}

	@Override
	public XADataSource createXADataSource(Properties properties) throws SQLException {
		throw new SQLFeatureNotSupportedException("No XADataSource on the local server");
	}

	/**
	 * Returns the one driver instance this factory holds and ignores the properties, whereas
	 * DataSourceFactory.createDriver is specified to create a new driver configured by them.
	 */
	@Override
	public Driver createDriver(Properties properties) {
		return driver;
	}

	private static final class DriverDataSource implements DataSource {

		private final Driver driver;
		private final String url;
		private final String user;
		private final String password;
		private PrintWriter logWriter;
		private int loginTimeout;

		DriverDataSource(Driver driver, String url, String user, String password) {
			this.driver = driver;
			this.url = url;
			this.user = user;
			this.password = password;
		}

		@Override
		public Connection getConnection() throws SQLException {
			return getConnection(user, password);
		}

		@Override
		public Connection getConnection(String user, String password) throws SQLException {
			Properties info = new Properties();
			if (user != null) {
				info.setProperty("user", user);
			}
			if (password != null) {
				info.setProperty("password", password);
			}
			Connection connection = driver.connect(url, info);
			if (connection == null) {
				throw new SQLException("The driver " + driver.getClass().getName() + " does not take " + url);
			}
			return connection;
		}

		@Override
		public PrintWriter getLogWriter() {
			return logWriter;
		}

		@Override
		public void setLogWriter(PrintWriter out) {
			logWriter = out;
		}

		/**
		 * The timeout is only stored; getConnection does not pass it on to the driver, unlike a
		 * DataSource whose login timeout bounds how long a connection attempt waits.
		 */
		@Override
		public void setLoginTimeout(int seconds) {
			loginTimeout = seconds;
		}

		@Override
		public int getLoginTimeout() {
			return loginTimeout;
		}

		@Override
		public Logger getParentLogger() throws SQLFeatureNotSupportedException {
			throw new SQLFeatureNotSupportedException();
		}

		@Override
		public <T> T unwrap(Class<T> type) throws SQLException {
			if (type.isInstance(this)) {
				return type.cast(this);
			}
			throw new SQLException("Not a wrapper of " + type.getName());
		}

		@Override
		public boolean isWrapperFor(Class<?> type) {
			return type.isInstance(this);
		}
	}
}
