package com.sap.core.persistence.jdbc.trace;

import com.sap.core.persistence.jdbc.ConnectionContext;
import com.sap.core.persistence.sql.trace.ActionTag;
import com.sap.core.persistence.sql.trace.ITraceRecord;
import com.sap.core.persistence.sql.trace.SQLTracer;
import com.sap.core.persistence.sql.trace.TraceRecordFactory;
import com.sap.core.persistence.sql.trace.impl.SQLTracerImpl;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Wrapper class that enables SQL-Tracing on an original DataSource instance.
 */
public class TraceableDataSource implements DataSource {

	private static final String MAXDB_DATASOURCE = "com.sap.dbtech.jdbcext.DataSourceSapDB";
	private static final String GET_CONNECTION = "javax.sql.DataSource.getConnection()";
	private static final String GET_CONNECTION_USER_PW = "javax.sql.DataSource.getConnection(user, password)";

	private final SQLTracer tracer;
	private final DataSource wrappedInstance;
	private boolean isMaxDB = false;

	/**
	 * Constructor
	 * 
	 * @param wrappedInstance
	 *            the instance to trace
	 */
	public TraceableDataSource(final DataSource wrappedInstance) {
		// There is one tracer per data source, shared by every connection and statement created
		// from it.
		this.tracer = new SQLTracerImpl();
		this.wrappedInstance = wrappedInstance;
		final Class<? extends DataSource> dataSourceClass = wrappedInstance.getClass();
		// This matches only the exact runtime class name, so a subclass or a proxy of that data
		// source leaves isMaxDB false. A null wrappedInstance throws NullPointerException at
		// getClass() above.
		if (dataSourceClass != null && MAXDB_DATASOURCE.equals(dataSourceClass.getName())) {
			this.isMaxDB = true;
		}
	}

	/**
	 * @return the wrappedInstance
	 */
	public DataSource getWrappedInstance() {
		return this.wrappedInstance;
	}

	@Override
	public PrintWriter getLogWriter() throws SQLException {
		return this.wrappedInstance.getLogWriter();
	}

	@Override
	public void setLogWriter(PrintWriter out) throws SQLException {
		this.wrappedInstance.setLogWriter(out);
	}

	@Override
	public void setLoginTimeout(int seconds) throws SQLException {
		this.wrappedInstance.setLoginTimeout(seconds);
	}

	@Override
	public int getLoginTimeout() throws SQLException {
		return this.wrappedInstance.getLoginTimeout();
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return this.wrappedInstance.unwrap(iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return this.wrappedInstance.isWrapperFor(iface);
	}

	@Override
	public Connection getConnection() throws SQLException {
		if (this.tracer.isDebugEnabled()) {
			this.tracer.debug(this.tracer.formatSQLTraceMessage(GET_CONNECTION, ActionTag.BEFORE_METHOD_CALL));
		}

		// starts the timer and records the delay before and after the method call is successfully worked
		// or thrown an appropriate exception upon error
		ITraceRecord traceRecord = TraceRecordFactory.createTraceRecord();
		Connection connection;
		try {
			connection = this.wrappedInstance.getConnection();
		} catch (SQLException ex) {
			if (this.tracer.isDebugEnabled()) {
				this.tracer.debug(this.tracer.formatSQLTraceMessage(GET_CONNECTION, ActionTag.EXCEPTION_OCCURRED), ex);
			}
			throw ex;
		} finally {
			traceRecord.finish();
		}

		// creates a traceable connection that corresponds to the new returned java.sql.Connection
		final TraceableConnection wrapper = createTraceableConnection(connection);
		if (this.tracer.isDebugEnabled()) {
			this.tracer.debug(this.tracer.formatSQLTraceMessage(GET_CONNECTION, ActionTag.METHOD_CALLED_SUCCESS, wrapper.getContext().getConnectionID(), null,
					traceRecord));
		}
		return wrapper;
	}

	@Override
	public Connection getConnection(String username, String password) throws SQLException {
		if (this.tracer.isDebugEnabled()) {
			this.tracer.debug(this.tracer.formatSQLTraceMessage(GET_CONNECTION_USER_PW, ActionTag.BEFORE_METHOD_CALL));
		}

		// starts the timer and records the delay before and after the method call is successfully worked
		// or thrown an appropriate exception upon error
		ITraceRecord traceRecord = TraceRecordFactory.createTraceRecord();
		Connection connection;
		try {
			connection = this.wrappedInstance.getConnection(username, password);
		} catch (SQLException ex) {
			if (this.tracer.isDebugEnabled()) {
				this.tracer.debug(this.tracer.formatSQLTraceMessage(GET_CONNECTION_USER_PW, ActionTag.EXCEPTION_OCCURRED), ex);
			}
			throw ex;
		} finally {
			traceRecord.finish();
		}

		// creates a traceable connection that corresponds to the new returned java.sql.Connection
		final TraceableConnection wrapper = createTraceableConnection(connection);
		if (this.tracer.isDebugEnabled()) {
			this.tracer.debug(this.tracer.formatSQLTraceMessage(GET_CONNECTION_USER_PW, ActionTag.METHOD_CALLED_SUCCESS, wrapper.getContext().getConnectionID(), null,
					traceRecord));
		}
		return wrapper;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws SQLFeatureNotSupportedException
	 *             if the JDBC driver does not support this method
	 */
	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return this.wrappedInstance.getParentLogger();
	}
	
	private TraceableConnection createTraceableConnection(final Connection wrappedInstance) {
		String connectionId = getConnectionId(wrappedInstance);
		// The id is taken from the driver connection as returned, before TraceableConnection may
		// wrap it in a proxy.
		ConnectionContext context = new ConnectionContext(connectionId,this.isMaxDB);
		return new TraceableConnection(this.tracer, context, wrappedInstance);
	}
	
    /*
     * Returns a hex string representation of the System's identity hash code of the object.
     */
    private String getConnectionId(Object connection){
        // For example, identity hash 3054 gives "bee". Identity hashes are not unique, so two
        // connections can get the same id.
        return Integer.toHexString(System.identityHashCode(connection));
    }
}
