/*
 * Wraps a JDBC PreparedStatement so that each parameter binding is recorded locally and forwarded
 * to a delegate, and each execution call is surrounded by debug trace messages. Setters store the
 * value under its index in the shared SQLParameters instance before calling the delegate, and
 * clearParameters empties both. executeQuery, executeUpdate and execute log a before-call message
 * with the SQL and bound values. They then run the delegate inside a TraceRecord that is finished
 * in a finally block, log and rethrow any SQLException, and log success with that record. addBatch
 * is traced with the SQL text only, and metadata getters pass straight through.
 */
package com.sap.core.persistence.jdbc.trace;

import com.sap.core.persistence.sql.trace.ActionTag;
import com.sap.core.persistence.sql.trace.SQLTracer;
import com.sap.core.persistence.sql.trace.TraceRecord;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Includes tracing information for a delegated prepared statement.
 */
public class TraceablePreparedStatement extends TraceableStatement implements PreparedStatement {

	/**
	 * Method signatures passed as the first argument of formatSQLTraceMessage, so each trace line
	 * names the JDBC call it belongs to.
	 */
	private static final String ADD_BATCH = "java.sql.PreparedStatement.addBatch()";
	private static final String EXECUTE = "java.sql.PreparedStatement.execute()";
	private static final String EXECUTE_QUERY = "java.sql.PreparedStatement.executeQuery()";
	private static final String EXECUTE_UPDATE = "java.sql.PreparedStatement.executeUpdate()";

	/**
	 * Statement that does the real work: either the driver's statement as given, or a dynamic
	 * proxy of it built in the constructor.
	 */
	private final PreparedStatement wrappedInstance;

	/**
	 * SQL text the statement was prepared with; it is included in the before-call and exception
	 * messages.
	 */
	protected final String preparedSql;
	/**
	 * Values bound so far, keyed by parameter index; filled by every setter, emptied only by
	 * clearParameters, and rendered into the trace text by tracedSql.
	 */
	SQLParameters parameters = new SQLParameters();

	public TraceablePreparedStatement(final SQLTracer tracer, final TraceableConnection connection,
			final PreparedStatement wrappedInstance, final String preparedSql) throws SQLException {
		// The superclass receives the unwrapped statement; only this class's own delegate field
		// may be replaced by a proxy.
		super(tracer, connection, wrappedInstance);
		// With dynamic proxies enabled, calls go through the object returned by createProxy for
		// the PreparedStatement interface; otherwise they go directly to the driver's statement.
		if (isUseDynamicProxiesEnabled()) {
			this.wrappedInstance = createProxy(wrappedInstance, PreparedStatement.class);
		} else {
			this.wrappedInstance = wrappedInstance;
		}

		this.preparedSql = preparedSql;

	}

	/**
	 * The prepared SQL with the values bound so far, for the trace.
	 */
	private String tracedSql() {
		// String concatenation uses the SQLParameters string form, so with SQL "SELECT * FROM T
		// WHERE ID=?" the result is that text, then " parameters=", then whatever SQLParameters
		// renders for its bound values.
		return preparedSql + " parameters=" + parameters;
	}

	/**
	 * Runs the delegate's query between before-call and after-call trace messages, and returns the
	 * driver's result set wrapped by ResultSetProxy.createProxy rather than the raw object.
	 */
	@Override
	public ResultSet executeQuery() throws SQLException {

		// notify listener before method call
		if (tracer.isDebugEnabled()) {
			// The message is formatted only inside the isDebugEnabled check, so the SQL and
			// parameter string is not built when debug tracing is off.
			tracer.debug(tracer.formatSQLTraceMessage(EXECUTE_QUERY, ActionTag.BEFORE_METHOD_CALL, connection
					.getContext().getConnectionID(), tracedSql()));
		}
		// execute query
		ResultSet rs;
		// The record is created right before the delegate call and finished in the finally block,
		// so finish runs whether the call returns or throws.
		TraceRecord record = new TraceRecord(true);
		try {
			rs = this.wrappedInstance.executeQuery();
		} catch (SQLException ex) {
			if (tracer.isDebugEnabled()) {
				// The failure message repeats the SQL and bound values so the exception can be
				// matched to the statement; the original exception is then rethrown unchanged.
				tracer.debug(tracer.formatSQLTraceMessage(EXECUTE_QUERY, ActionTag.EXCEPTION_OCCURRED, connection
						.getContext().getConnectionID(), tracedSql()), ex);
			}
			throw ex;
		} finally {
			record.finish();
		}

		// notify listener after method call

		if (tracer.isDebugEnabled()) {
			// The success message passes null where the SQL went and hands over the finished
			// record instead.
			tracer.debug(tracer.formatSQLTraceMessage(EXECUTE_QUERY, ActionTag.METHOD_CALLED_SUCCESS, connection
					.getContext().getConnectionID(), null, record));
		}

		// wrap returned result set for tracing purpose
		return ResultSetProxy.createProxy(rs);

	}

	/**
	 * Same trace pattern as executeQuery; the delegate's update count is returned unchanged.
	 */
	@Override
	public int executeUpdate() throws SQLException {
		// notify listener before method call
		if (tracer.isDebugEnabled()) {
			tracer.debug(tracer.formatSQLTraceMessage(EXECUTE_UPDATE, ActionTag.BEFORE_METHOD_CALL, connection
					.getContext().getConnectionID(), tracedSql()));
		}

		// execute update
		int cnt;
		// Finished in the finally block below, so the record is closed on both the success and the
		// exception path.
		TraceRecord record = new TraceRecord(true);
		try {
			cnt = this.wrappedInstance.executeUpdate();
		} catch (SQLException ex) {
			if (tracer.isDebugEnabled()) {
				// Logged with the same SQL and values as the before-call message, then rethrown.
				tracer.debug(tracer.formatSQLTraceMessage(EXECUTE_UPDATE, ActionTag.EXCEPTION_OCCURRED, connection
						.getContext().getConnectionID(), tracedSql()), ex);
			}
			throw ex;
		} finally {
			record.finish();
		}

		// notify listener after method call
		if (tracer.isDebugEnabled()) {
			tracer.debug(tracer.formatSQLTraceMessage(EXECUTE_UPDATE, ActionTag.METHOD_CALLED_SUCCESS, connection
					.getContext().getConnectionID(), null, record));
		}
		return cnt;
	}

	/**
	 * Records the literal text "(null)" instead of a null value so the trace shows a visible
	 * marker; sqlType goes to the driver but is not recorded.
	 */
	@Override
	public void setNull(final int parameterIndex, final int sqlType) throws SQLException {
		this.parameters.add(parameterIndex, "(null)");
		this.wrappedInstance.setNull(parameterIndex, sqlType);
	}

	/**
	 * Like every setter here, the value is recorded before the delegate is called, so a value the
	 * driver rejects still appears in later trace output.
	 */
	@Override
	public void setBoolean(final int parameterIndex, final boolean x) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setBoolean(parameterIndex, x);
	}

	@Override
	public void setByte(final int parameterIndex, final byte x) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setByte(parameterIndex, x);
	}

	@Override
	public void setShort(final int parameterIndex, final short x) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setShort(parameterIndex, x);
	}

	@Override
	public void setInt(final int parameterIndex, final int x) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setInt(parameterIndex, x);
	}

	@Override
	public void setLong(final int parameterIndex, final long x) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setLong(parameterIndex, x);
	}

	/**
	 * Primitive values are autoboxed when passed to parameters.add.
	 */
	@Override
	public void setFloat(final int parameterIndex, final float x) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setFloat(parameterIndex, x);
	}

	@Override
	public void setDouble(final int parameterIndex, final double x) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setDouble(parameterIndex, x);
	}

	@Override
	public void setBigDecimal(final int parameterIndex, final BigDecimal x) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setBigDecimal(parameterIndex, x);
	}

	@Override
	public void setString(final int parameterIndex, final String x) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setString(parameterIndex, x);
	}

	@Override
	public void setBytes(final int parameterIndex, final byte[] x) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setBytes(parameterIndex, x);
	}

	@Override
	public void setDate(final int parameterIndex, final Date x) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setDate(parameterIndex, x);
	}

	@Override
	public void setTime(final int parameterIndex, final Time x) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setTime(parameterIndex, x);
	}

	@Override
	public void setTimestamp(final int parameterIndex, final Timestamp x) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setTimestamp(parameterIndex, x);
	}

	/**
	 * Stream setters record the stream object, not its content, and this code never reads from it,
	 * so the driver still receives the stream unread; the length is not recorded.
	 */
	@Override
	public void setAsciiStream(final int parameterIndex, final InputStream x, final int length) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setAsciiStream(parameterIndex, x, length);
	}

	@Override
	public void setUnicodeStream(final int parameterIndex, final InputStream x, final int length) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setUnicodeStream(parameterIndex, x, length);
	}

	@Override
	public void setBinaryStream(final int parameterIndex, final InputStream x, final int length) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setBinaryStream(parameterIndex, x, length);
	}

	/**
	 * Clears the local record along with the driver's bindings, so later trace text lists only
	 * values bound after this call.
	 */
	@Override
	public void clearParameters() throws SQLException {
		this.parameters.clear();
		this.wrappedInstance.clearParameters();
	}

	/**
	 * Only the value is recorded; targetSqlType reaches the driver but does not appear in the
	 * trace.
	 */
	@Override
	public void setObject(final int parameterIndex, final Object x, final int targetSqlType) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setObject(parameterIndex, x, targetSqlType);
	}

	@Override
	public void setObject(final int parameterIndex, final Object x) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setObject(parameterIndex, x);
	}

	/**
	 * Same trace pattern as executeQuery; the boolean from the delegate is returned as is, and
	 * under JDBC it is true when the first result is a ResultSet.
	 */
	@Override
	public boolean execute() throws SQLException {
		// notify listener before method call
		if (tracer.isDebugEnabled()) {
			tracer.debug(tracer.formatSQLTraceMessage(EXECUTE, ActionTag.BEFORE_METHOD_CALL, connection.getContext()
					.getConnectionID(), tracedSql()));
		}

		// execute
		TraceRecord record = new TraceRecord(true);
		// Assigned only inside the try block; the catch path always rethrows, so the value is set
		// whenever the code after the finally block runs.
		boolean result;
		try {
			result = this.wrappedInstance.execute();
		} catch (SQLException ex) {
			if (tracer.isDebugEnabled()) {
				tracer.debug(tracer.formatSQLTraceMessage(EXECUTE, ActionTag.EXCEPTION_OCCURRED, connection
						.getContext().getConnectionID(), tracedSql()), ex);
			}
			throw ex;
		} finally {
			record.finish();
		}

		// notify listener after method call
		if (tracer.isDebugEnabled()) {
			tracer.debug(tracer.formatSQLTraceMessage(EXECUTE, ActionTag.METHOD_CALLED_SUCCESS, connection.getContext()
					.getConnectionID(), null, record));
		}
		return result;

	}

	/**
	 * Traced with the prepared SQL only, with null in place of a record, and no TraceRecord is
	 * created; the bound values are neither logged nor cleared here.
	 */
	@Override
	public void addBatch() throws SQLException {
		// notify listener before method call
		if (tracer.isDebugEnabled()) {
			tracer.debug(tracer.formatSQLTraceMessage(ADD_BATCH, ActionTag.BEFORE_METHOD_CALL, connection.getContext()
					.getConnectionID(), this.preparedSql, null));
		}
		// add batch
		try {
			this.wrappedInstance.addBatch();
		} catch (SQLException ex) {
			if (tracer.isDebugEnabled()) {
				// Uses the same SQL-only text as the before-call message, then rethrows.
				tracer.debug(tracer.formatSQLTraceMessage(ADD_BATCH, ActionTag.EXCEPTION_OCCURRED, connection
						.getContext().getConnectionID(), this.preparedSql, null), ex);
			}
			throw ex;
		}
		// notify listener after method call
		if (tracer.isDebugEnabled()) {
			// Success is logged with null in place of both the SQL and the record.
			tracer.debug(tracer.formatSQLTraceMessage(ADD_BATCH, ActionTag.METHOD_CALLED_SUCCESS, connection
					.getContext().getConnectionID(), null, null));
		}
	}

	/**
	 * The Reader object itself is recorded; its characters are not consumed here.
	 */
	@Override
	public void setCharacterStream(final int parameterIndex, final Reader reader, final int length)
			throws SQLException {
		this.parameters.add(parameterIndex, reader);
		this.wrappedInstance.setCharacterStream(parameterIndex, reader, length);
	}

	@Override
	public void setRef(final int parameterIndex, final Ref x) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setRef(parameterIndex, x);
	}

	@Override
	public void setBlob(final int parameterIndex, final Blob x) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setBlob(parameterIndex, x);
	}

	@Override
	public void setClob(final int parameterIndex, final Clob x) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setClob(parameterIndex, x);
	}

	@Override
	public void setArray(final int parameterIndex, final Array x) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setArray(parameterIndex, x);
	}

	/**
	 * Passed straight to the delegate without any trace message.
	 */
	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		return this.wrappedInstance.getMetaData();
	}

	/**
	 * Only the date is recorded; the calendar is passed to the driver but does not appear in the
	 * trace.
	 */
	@Override
	public void setDate(final int parameterIndex, final Date x, final Calendar cal) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setDate(parameterIndex, x, cal);
	}

	@Override
	public void setTime(final int parameterIndex, final Time x, final Calendar cal) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setTime(parameterIndex, x, cal);

	}

	/**
	 * As with the other Calendar overloads, only the value is recorded.
	 */
	@Override
	public void setTimestamp(final int parameterIndex, final Timestamp x, final Calendar cal) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setTimestamp(parameterIndex, x, cal);

	}

	/**
	 * Records the same "(null)" marker as the two-argument setNull; typeName and sqlType are not
	 * recorded.
	 */
	@Override
	public void setNull(final int parameterIndex, final int sqlType, final String typeName) throws SQLException {
		this.parameters.add(parameterIndex, "(null)");
		this.wrappedInstance.setNull(parameterIndex, sqlType, typeName);
	}

	@Override
	public void setURL(final int parameterIndex, final URL x) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setURL(parameterIndex, x);
	}

	/**
	 * Passed straight through without tracing, like getMetaData.
	 */
	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		return this.wrappedInstance.getParameterMetaData();
	}

	@Override
	public void setRowId(final int parameterIndex, final RowId x) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setRowId(parameterIndex, x);
	}

	/**
	 * Recorded the same way as setString, so the trace does not distinguish national-character
	 * bindings.
	 */
	@Override
	public void setNString(final int parameterIndex, final String value) throws SQLException {
		this.parameters.add(parameterIndex, value);
		this.wrappedInstance.setNString(parameterIndex, value);
	}

	/**
	 * The Reader is recorded; the long length goes only to the driver.
	 */
	@Override
	public void setNCharacterStream(final int parameterIndex, final Reader value, final long length)
			throws SQLException {
		this.parameters.add(parameterIndex, value);
		this.wrappedInstance.setNCharacterStream(parameterIndex, value, length);
	}

	@Override
	public void setNClob(final int parameterIndex, final NClob value) throws SQLException {
		this.parameters.add(parameterIndex, value);
		this.wrappedInstance.setNClob(parameterIndex, value);
	}

	/**
	 * Reader-based CLOB binding records the reader, not its text.
	 */
	@Override
	public void setClob(final int parameterIndex, final Reader reader, final long length) throws SQLException {
		this.parameters.add(parameterIndex, reader);
		this.wrappedInstance.setClob(parameterIndex, reader, length);
	}

	/**
	 * The InputStream is recorded in place of a Blob object; its bytes are not read here.
	 */
	@Override
	public void setBlob(final int parameterIndex, final InputStream inputStream, final long length) throws SQLException {
		this.parameters.add(parameterIndex, inputStream);
		this.wrappedInstance.setBlob(parameterIndex, inputStream, length);
	}

	@Override
	public void setNClob(final int parameterIndex, final Reader reader, final long length) throws SQLException {
		this.parameters.add(parameterIndex, reader);
		this.wrappedInstance.setNClob(parameterIndex, reader, length);
	}

	@Override
	public void setSQLXML(final int parameterIndex, final SQLXML xmlObject) throws SQLException {
		this.parameters.add(parameterIndex, xmlObject);
		this.wrappedInstance.setSQLXML(parameterIndex, xmlObject);
	}

	/**
	 * Only the value is recorded; targetSqlType and scaleOrLength are passed to the driver only.
	 */
	@Override
	public void setObject(final int parameterIndex, final Object x, final int targetSqlType, final int scaleOrLength)
			throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setObject(parameterIndex, x, targetSqlType, scaleOrLength);
	}

	/**
	 * The long-length overloads record the same way as their int-length counterparts.
	 */
	@Override
	public void setAsciiStream(final int parameterIndex, final InputStream x, final long length) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setAsciiStream(parameterIndex, x, length);
	}

	@Override
	public void setBinaryStream(final int parameterIndex, final InputStream x, final long length) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setBinaryStream(parameterIndex, x, length);
	}

	@Override
	public void setCharacterStream(final int parameterIndex, final Reader reader, final long length)
			throws SQLException {
		this.parameters.add(parameterIndex, reader);
		this.wrappedInstance.setCharacterStream(parameterIndex, reader, length);
	}

	/**
	 * The overloads without a length record just the stream and forward it unchanged.
	 */
	@Override
	public void setAsciiStream(final int parameterIndex, final InputStream x) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setAsciiStream(parameterIndex, x);
	}

	@Override
	public void setBinaryStream(final int parameterIndex, final InputStream x) throws SQLException {
		this.parameters.add(parameterIndex, x);
		this.wrappedInstance.setBinaryStream(parameterIndex, x);
	}

	@Override
	public void setCharacterStream(final int parameterIndex, final Reader reader) throws SQLException {
		this.parameters.add(parameterIndex, reader);
		this.wrappedInstance.setCharacterStream(parameterIndex, reader);
	}

	@Override
	public void setNCharacterStream(final int parameterIndex, final Reader value) throws SQLException {
		this.parameters.add(parameterIndex, value);
		this.wrappedInstance.setNCharacterStream(parameterIndex, value);
	}

	/**
	 * Reader-based CLOB binding without a length, recorded like the other reader setters.
	 */
	@Override
	public void setClob(final int parameterIndex, final Reader reader) throws SQLException {
		this.parameters.add(parameterIndex, reader);
		this.wrappedInstance.setClob(parameterIndex, reader);
	}

	@Override
	public void setBlob(final int parameterIndex, final InputStream inputStream) throws SQLException {
		this.parameters.add(parameterIndex, inputStream);
		this.wrappedInstance.setBlob(parameterIndex, inputStream);
	}

	/**
	 * Same recording as setNClob with a length: only the reader is stored.
	 */
	@Override
	public void setNClob(final int parameterIndex, final Reader reader) throws SQLException {
		this.parameters.add(parameterIndex, reader);
		this.wrappedInstance.setNClob(parameterIndex, reader);
	}

}
