/*
 * Supplies new connections for a dbcp pool from a wrapped DataSource and retries failed attempts.
 * createConnection loops over openConnection, which returns a connection, returns null to ask for
 * another try, or throws once the attempts are used up. An authorization failure while an
 * alternative password is held swaps that password into the DataSource once and retries at once
 * without using an attempt. While that password is pending, calls run under LOCK, so only one
 * thread at a time can fail and swap it.
 */
package com.sap.core.persistence.osgi.config.pool;

import com.sap.core.persistence.jdbc.trace.TraceableDataSource;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLInvalidAuthorizationSpecException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sql.DataSource;

import org.apache.commons.dbcp.ConnectionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataSourceConnectionFactory implements ConnectionFactory {
	private static final Logger LOGGER = LoggerFactory.getLogger(DataSourceConnectionFactory.class);

	private final DataSource source;
	/**
	 * Static, so the system property is read once at class load and setRetryEnabled affects every
	 * instance; only the value true, in any letter case, enables retries.
	 */
	private static boolean retryEnabled = Boolean.valueOf(System.getProperty("com.sap.persistence.jdbc.connection.retry", "true")); 

	private static int maxAttempts = 3;
	
	private static int retryDelay = 2000;
	
	private String alternativePassword;

	public static void setRetryEnabled(boolean retryEnabled) {
		DataSourceConnectionFactory.retryEnabled = retryEnabled;
	}
	
	public static boolean isRetryEnabled() {
		return retryEnabled;
	}
	
	/**
	 * Create a new {@code DataSourceConnectionFactory}.
	 * 
	 * @param source
	 *            the data source supplying the connections.
	 */
	public DataSourceConnectionFactory(final DataSource source) {
		this.source = source;
	}

	/**
	 * Create a new {@code DataSourceConnectionFactory}.
	 * 
	 * @param source
	 *            the data source supplying the connections.
	 * @param alternativePassword
	 *            password to switch to when authentication fails
	 */
	public DataSourceConnectionFactory(final DataSource source, final String alternativePassword) {
		this(source);
		this.alternativePassword=alternativePassword;
	}

	/**
	 * Creates a connection using the factory's data source.
	 * 
	 * @return Connection a new connection to the configured data source.
	 * @throws SQLException
	 *             if the connection cannot be created.
	 */
	public Connection createConnection() throws SQLException {
		long t0 = System.currentTimeMillis();
		boolean debugEnabled = LOGGER.isDebugEnabled();
		if (debugEnabled) {
			LOGGER.debug("Opening new connection to database");
		}
		try {
			// With retries on, failures take the counter from 3 to 2 (warn, sleep), 2 to 1 (warn,
			// sleep) and 1 to 0 (error, rethrow). That allows at most three tries and two 2000 ms
			// sleeps. With retries off, the first failure is rethrown.
			AtomicInteger attempt = new AtomicInteger(retryEnabled?maxAttempts:1); 
			while (true) {
				final int attemptCount = attempt.get();
				Connection result=null;
				if (alternativePassword!=null){
					synchronized (LOCK) {
						result=openConnection(attempt);						
						}
				}else{
					result = openConnection(attempt);
				}
				if(result != null) {
					return result;
				}
				// An unchanged counter means the try failed on authorization and the alternative
				// password was handed on, so the loop retries at once without sleeping.
				if(attempt.get() == attemptCount) {
					continue;
				}
				
				// An interrupt during the wait restores the interrupt flag and ends the loop with
				// an SQLException.
				try { Thread.sleep(retryDelay); } catch (InterruptedException e) { Thread.currentThread().interrupt(); throw new SQLException("Failed to get connection"); }
			}
		} finally {
			if (debugEnabled) {
				t0 = System.currentTimeMillis() - t0;
				LOGGER.debug("Opened new connection to database in " + t0 + "ms");
			}
		}
	}
	/**
	 * This lock belongs to each instance, so the locking in createConnection only orders callers
	 * of the same factory.
	 */
	private final Object LOCK = new Object();
	/**
	 * Opens a single connection; returns null when the caller should try again.
	 * See {@link #createConnection()}.
	 */
	private Connection openConnection(AtomicInteger attempt) throws SQLException {
			try{  
				return source.getConnection();
			}catch (SQLException e){
				// The re-check under LOCK makes the swap happen once. The field is cleared even
				// when setPassword returns false, so a later authorization failure counts like any
				// other failure.
				if ((e instanceof SQLInvalidAuthorizationSpecException)&&(alternativePassword!=null)){
					
					LOGGER.info("Authentication failed, but alternative password was provided. Attempting re-connect with alternative password.");
					synchronized(LOCK){
						if (alternativePassword!=null){
							setPassword(source,alternativePassword);
							alternativePassword=null;
						}
					}
				}else if(attempt.decrementAndGet() > 0){
					LOGGER.warn("Failed to get connection from datasource, will retry", e);
				} else {
					LOGGER.error("Failed to get connection from datasource", e);
					throw e;
				}
				return null;
			}
	}
	/**
	 * Unwraps one TraceableDataSource layer and calls a public setPassword(String) found by
	 * reflection on the concrete class. A missing, inaccessible or throwing setter is logged at
	 * debug level and gives false.
	 */
	private boolean setPassword(DataSource source, String alternativePassword){
		if (source instanceof TraceableDataSource){
			source=((TraceableDataSource) source).getWrappedInstance();
		}
		Class<? extends DataSource> dsClass = source.getClass();
		try {
			Method setPassword =dsClass.getMethod("setPassword", String.class);
        	setPassword.invoke(source, alternativePassword);
        	return true;
       	} catch (NoSuchMethodException e1) {
           	LOGGER.debug("DataSource does not support setPassword", e1);
       	} catch (IllegalAccessException e2) {
       		LOGGER.debug("DataSource does not allow access to setPassword", e2);
       	} catch (InvocationTargetException e) {
           	LOGGER.debug("DataSource.setPassword() threw an exception", e.getTargetException());
       	}
       	return false;
	}
}
