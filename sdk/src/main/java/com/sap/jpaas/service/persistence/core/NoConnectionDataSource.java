/*
 * Stands in for a DataSource when no connection properties were available at startup. Every
 * DataSource and Wrapper method logs an error and throws, including unwrap and isWrapperFor, which
 * do not simply return a value. Each thrown SQLNonTransientException names the data source and
 * wraps one IllegalStateException built at construction, whose message records the creation time.
 * As a result, every failure log shows when the unusable source was made.
 */
package com.sap.jpaas.service.persistence.core;

import com.sap.core.persistence.osgi.config.DefaultLogger;
import com.sap.core.persistence.osgi.config.ILogger;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLNonTransientException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class NoConnectionDataSource implements DataSource {

	private static final String ERROR_MESSAGE = "Database connection is not possible, no connection properties were available at startup for datasource ";

	/**
	 * Used both for the debug message at construction and for every logged failure.
	 */
	private ILogger log = DefaultLogger.instance();

	private final String errorMessage;
	private final Exception creationException;

	public NoConnectionDataSource(String name) {
		log.debug("Creating data source without actual database connection");

		// For the name jdbc/x, the message ends with "for datasource 'jdbc/x'".
		errorMessage = ERROR_MESSAGE + "'" + name + "'";

		// The Z pattern adds the zone offset, such as +0000, so the recorded time is unambiguous.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");

		// This is built once and reused as the cause of every later exception, so its stack trace
		// points at where the data source was created, not at the failing call.
		creationException = new IllegalStateException("No connection properties were available for datasource '" + name + "' at " + df.format(new Date()));
	}

	/*
	 * Configuration and wrapper calls will always fail
	 */
	@Override
	public PrintWriter getLogWriter() throws SQLException {
		// A new exception is made for each call, so its own stack trace shows which caller hit
		// this data source.
		SQLNonTransientException exception = createException();
		log.error("Cannot get log writer", exception);
		throw exception;
	}

	@Override
	public void setLogWriter(PrintWriter out) throws SQLException {
		SQLNonTransientException exception = createException();
		log.error("Cannot set log writer", exception);
		throw exception;
	}

	@Override
	public void setLoginTimeout(int seconds) throws SQLException {
		SQLNonTransientException exception = createException();
		log.error("Cannot set timeout", exception);
		throw exception;
	}

	@Override
	public int getLoginTimeout() throws SQLException {
		SQLNonTransientException exception = createException();
		log.error("Cannot get timeout", exception);
		throw exception;
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		SQLNonTransientException exception = createException();
		log.error("Cannot unwrap", exception);
		throw exception;
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		SQLNonTransientException exception = createException();
		log.error("Cannot check wrapper", exception);
		throw exception;
	}

	/*
	 * Connection requests will always fail
	 */
	@Override
	public Connection getConnection() throws SQLException {
		SQLNonTransientException exception = createException();
		log.error("Cannot get connection from data source", exception);
		throw exception;
	}

	@Override
	public Connection getConnection(String username, String password) throws SQLException {
		SQLNonTransientException exception = createException();
		log.error("Cannot get connection from data source", exception);
		throw exception;
	}

	/*
	 * Only for JAVA logging
	 */

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		// The interface only allows SQLFeatureNotSupportedException here, so this one carries the
		// message but not the creation cause.
		SQLFeatureNotSupportedException exception = new SQLFeatureNotSupportedException(errorMessage);
		log.error("Cannot get parent logger", exception);
		throw exception;
	}

	/**
	 * Pairs the per-call message with the shared creation exception as its cause.
	 */
	private SQLNonTransientException createException() {
		return new SQLNonTransientException(errorMessage, creationException);
	}

}
