/*
 * Adds the CallableStatement methods to the traced prepared statement by forwarding each one
 * unchanged to the driver's statement held in wrappedCallable. Execution and the index-based
 * setters are inherited from TraceablePreparedStatement, which gets the same statement in the
 * constructor. The methods here read out parameters, register them, and bind parameters by name.
 * None of them call the tracer, so they produce no trace output of their own. A typical order is
 * to register out parameters, execute through the inherited methods, then read the values and
 * check wasNull.
 */
package com.sap.core.persistence.jdbc.trace;

import com.sap.core.persistence.sql.trace.SQLTracer;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * A traced callable statement: executions are traced as for prepared statements; the out
 * parameters are read from, and the named parameters bound on, the driver's statement.
 */
public class TraceableCallableStatement extends TraceablePreparedStatement implements CallableStatement {

	/**
	 * Holds the same object the superclass wraps, typed as CallableStatement so the out-parameter
	 * and by-name methods can be called without a cast.
	 */
	private final CallableStatement wrappedCallable;

	/**
	 * Takes a CallableStatement so that one reference serves both the superclass and
	 * wrappedCallable. preparedSql goes only to the superclass.
	 */
	public TraceableCallableStatement(final SQLTracer tracer, final TraceableConnection connection,
			final CallableStatement wrappedInstance, final String preparedSql) throws SQLException {
		super(tracer, connection, wrappedInstance, preparedSql);
		// Assigned after super() returns, so wrappedCallable is still null for any code the
		// superclass constructor runs.
		this.wrappedCallable = wrappedInstance;
	}

	/**
	 * Getters come in pairs, by parameter name and by 1-based index. Both read straight from the
	 * driver statement and are meant for values produced by an execution.
	 */
	@Override
	public Array getArray(String parameterName) throws SQLException {
		return wrappedCallable.getArray(parameterName);
	}

	@Override
	public Array getArray(int parameterIndex) throws SQLException {
		return wrappedCallable.getArray(parameterIndex);
	}

	@Override
	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		return wrappedCallable.getBigDecimal(parameterName);
	}

	/**
	 * Carries the interface's deprecation. The scale is passed through untouched for the driver to
	 * apply.
	 */
	@Override
	@Deprecated
	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
		return wrappedCallable.getBigDecimal(parameterIndex, scale);
	}

	@Override
	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		return wrappedCallable.getBigDecimal(parameterIndex);
	}

	@Override
	public Blob getBlob(String parameterName) throws SQLException {
		return wrappedCallable.getBlob(parameterName);
	}

	@Override
	public Blob getBlob(int parameterIndex) throws SQLException {
		return wrappedCallable.getBlob(parameterIndex);
	}

	/**
	 * Following JDBC, primitive getters return false or 0 for SQL NULL instead of null, so callers
	 * need wasNull to tell a NULL from a real value.
	 */
	@Override
	public boolean getBoolean(String parameterName) throws SQLException {
		return wrappedCallable.getBoolean(parameterName);
	}

	@Override
	public boolean getBoolean(int parameterIndex) throws SQLException {
		return wrappedCallable.getBoolean(parameterIndex);
	}

	@Override
	public byte getByte(String parameterName) throws SQLException {
		return wrappedCallable.getByte(parameterName);
	}

	@Override
	public byte getByte(int parameterIndex) throws SQLException {
		return wrappedCallable.getByte(parameterIndex);
	}

	/**
	 * Returns the driver's array as is, which is null for SQL NULL under JDBC. No copy is made
	 * here.
	 */
	@Override
	public byte[] getBytes(String parameterName) throws SQLException {
		return wrappedCallable.getBytes(parameterName);
	}

	@Override
	public byte[] getBytes(int parameterIndex) throws SQLException {
		return wrappedCallable.getBytes(parameterIndex);
	}

	/**
	 * The Reader comes from the driver unwrapped, so reading from it bypasses tracing.
	 */
	@Override
	public Reader getCharacterStream(String parameterName) throws SQLException {
		return wrappedCallable.getCharacterStream(parameterName);
	}

	@Override
	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		return wrappedCallable.getCharacterStream(parameterIndex);
	}

	@Override
	public Clob getClob(String parameterName) throws SQLException {
		return wrappedCallable.getClob(parameterName);
	}

	@Override
	public Clob getClob(int parameterIndex) throws SQLException {
		return wrappedCallable.getClob(parameterIndex);
	}

	/**
	 * Under JDBC, the driver uses the calendar's time zone to build the Date. The overloads
	 * without a calendar use the JVM default zone.
	 */
	@Override
	public Date getDate(String parameterName, Calendar cal) throws SQLException {
		return wrappedCallable.getDate(parameterName, cal);
	}

	@Override
	public Date getDate(String parameterName) throws SQLException {
		return wrappedCallable.getDate(parameterName);
	}

	@Override
	public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
		return wrappedCallable.getDate(parameterIndex, cal);
	}

	@Override
	public Date getDate(int parameterIndex) throws SQLException {
		return wrappedCallable.getDate(parameterIndex);
	}

	/**
	 * For SQL NULL this returns 0.0, so check wasNull afterwards.
	 */
	@Override
	public double getDouble(String parameterName) throws SQLException {
		return wrappedCallable.getDouble(parameterName);
	}

	@Override
	public double getDouble(int parameterIndex) throws SQLException {
		return wrappedCallable.getDouble(parameterIndex);
	}

	@Override
	public float getFloat(String parameterName) throws SQLException {
		return wrappedCallable.getFloat(parameterName);
	}

	@Override
	public float getFloat(int parameterIndex) throws SQLException {
		return wrappedCallable.getFloat(parameterIndex);
	}

	@Override
	public int getInt(String parameterName) throws SQLException {
		return wrappedCallable.getInt(parameterName);
	}

	@Override
	public int getInt(int parameterIndex) throws SQLException {
		return wrappedCallable.getInt(parameterIndex);
	}

	@Override
	public long getLong(String parameterName) throws SQLException {
		return wrappedCallable.getLong(parameterName);
	}

	@Override
	public long getLong(int parameterIndex) throws SQLException {
		return wrappedCallable.getLong(parameterIndex);
	}

	/**
	 * The N variants are for national character data and behave like their non-N counterparts
	 * here.
	 */
	@Override
	public Reader getNCharacterStream(String parameterName) throws SQLException {
		return wrappedCallable.getNCharacterStream(parameterName);
	}

	@Override
	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		return wrappedCallable.getNCharacterStream(parameterIndex);
	}

	@Override
	public NClob getNClob(String parameterName) throws SQLException {
		return wrappedCallable.getNClob(parameterName);
	}

	@Override
	public NClob getNClob(int parameterIndex) throws SQLException {
		return wrappedCallable.getNClob(parameterIndex);
	}

	@Override
	public String getNString(String parameterName) throws SQLException {
		return wrappedCallable.getNString(parameterName);
	}

	@Override
	public String getNString(int parameterIndex) throws SQLException {
		return wrappedCallable.getNString(parameterIndex);
	}

	/**
	 * The conversion to type is done entirely by the driver. Under JDBC, an unsupported target
	 * type raises SQLException.
	 */
	@Override
	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		return wrappedCallable.getObject(parameterName, type);
	}

	/**
	 * The map gives the driver the Java classes for SQL user-defined type names.
	 */
	@Override
	public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
		return wrappedCallable.getObject(parameterName, map);
	}

	@Override
	public Object getObject(String parameterName) throws SQLException {
		return wrappedCallable.getObject(parameterName);
	}

	@Override
	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		return wrappedCallable.getObject(parameterIndex, type);
	}

	@Override
	public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
		return wrappedCallable.getObject(parameterIndex, map);
	}

	@Override
	public Object getObject(int parameterIndex) throws SQLException {
		return wrappedCallable.getObject(parameterIndex);
	}

	/**
	 * Ref, RowId and SQLXML objects are returned unwrapped from the driver, so any use of them is
	 * not traced.
	 */
	@Override
	public Ref getRef(String parameterName) throws SQLException {
		return wrappedCallable.getRef(parameterName);
	}

	@Override
	public Ref getRef(int parameterIndex) throws SQLException {
		return wrappedCallable.getRef(parameterIndex);
	}

	@Override
	public RowId getRowId(String parameterName) throws SQLException {
		return wrappedCallable.getRowId(parameterName);
	}

	@Override
	public RowId getRowId(int parameterIndex) throws SQLException {
		return wrappedCallable.getRowId(parameterIndex);
	}

	@Override
	public SQLXML getSQLXML(String parameterName) throws SQLException {
		return wrappedCallable.getSQLXML(parameterName);
	}

	@Override
	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		return wrappedCallable.getSQLXML(parameterIndex);
	}

	@Override
	public short getShort(String parameterName) throws SQLException {
		return wrappedCallable.getShort(parameterName);
	}

	@Override
	public short getShort(int parameterIndex) throws SQLException {
		return wrappedCallable.getShort(parameterIndex);
	}

	/**
	 * Returns null for SQL NULL, so wasNull is not needed to detect it here.
	 */
	@Override
	public String getString(String parameterName) throws SQLException {
		return wrappedCallable.getString(parameterName);
	}

	@Override
	public String getString(int parameterIndex) throws SQLException {
		return wrappedCallable.getString(parameterIndex);
	}

	@Override
	public Time getTime(String parameterName, Calendar cal) throws SQLException {
		return wrappedCallable.getTime(parameterName, cal);
	}

	@Override
	public Time getTime(String parameterName) throws SQLException {
		return wrappedCallable.getTime(parameterName);
	}

	@Override
	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
		return wrappedCallable.getTime(parameterIndex, cal);
	}

	@Override
	public Time getTime(int parameterIndex) throws SQLException {
		return wrappedCallable.getTime(parameterIndex);
	}

	/**
	 * Same calendar rule as for getDate, applied to timestamps.
	 */
	@Override
	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
		return wrappedCallable.getTimestamp(parameterName, cal);
	}

	@Override
	public Timestamp getTimestamp(String parameterName) throws SQLException {
		return wrappedCallable.getTimestamp(parameterName);
	}

	@Override
	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
		return wrappedCallable.getTimestamp(parameterIndex, cal);
	}

	@Override
	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		return wrappedCallable.getTimestamp(parameterIndex);
	}

	/**
	 * Converting the value into a URL is left to the driver.
	 */
	@Override
	public URL getURL(String parameterName) throws SQLException {
		return wrappedCallable.getURL(parameterName);
	}

	@Override
	public URL getURL(int parameterIndex) throws SQLException {
		return wrappedCallable.getURL(parameterIndex);
	}

	/**
	 * Each OUT or INOUT parameter must be registered before execution. The typeName form is for
	 * user-named SQL types, and the sqlType values are java.sql.Types codes. Registration is not
	 * traced.
	 */
	@Override
	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
		wrappedCallable.registerOutParameter(parameterName, sqlType, typeName);
	}

	/**
	 * Under JDBC, scale gives the digits after the decimal point for DECIMAL and NUMERIC out
	 * parameters.
	 */
	@Override
	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
		wrappedCallable.registerOutParameter(parameterName, sqlType, scale);
	}

	@Override
	public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
		wrappedCallable.registerOutParameter(parameterName, sqlType);
	}

	/**
	 * Index forms use the same 1-based numbering as the inherited index setters. An INOUT
	 * parameter is therefore set by index through the superclass and registered here under the
	 * same number.
	 */
	@Override
	public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
		wrappedCallable.registerOutParameter(parameterIndex, sqlType, typeName);
	}

	@Override
	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
		wrappedCallable.registerOutParameter(parameterIndex, sqlType, scale);
	}

	@Override
	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
		wrappedCallable.registerOutParameter(parameterIndex, sqlType);
	}

	/**
	 * By-name setters start here. None of them call the tracer, so values bound by name are not
	 * seen by it.
	 */
	@Override
	public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
		wrappedCallable.setAsciiStream(parameterName, x, length);
	}

	/**
	 * The int and long length overloads are forwarded without conversion, so the driver handles
	 * any length limit.
	 */
	@Override
	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
		wrappedCallable.setAsciiStream(parameterName, x, length);
	}

	/**
	 * The forms without a length leave it to the driver to read the stream to its end.
	 */
	@Override
	public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
		wrappedCallable.setAsciiStream(parameterName, x);
	}

	/**
	 * A null BigDecimal is passed through, and the driver decides how to bind it.
	 */
	@Override
	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
		wrappedCallable.setBigDecimal(parameterName, x);
	}

	@Override
	public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
		wrappedCallable.setBinaryStream(parameterName, x, length);
	}

	@Override
	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
		wrappedCallable.setBinaryStream(parameterName, x, length);
	}

	@Override
	public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
		wrappedCallable.setBinaryStream(parameterName, x);
	}

	@Override
	public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
		wrappedCallable.setBlob(parameterName, inputStream, length);
	}

	@Override
	public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
		wrappedCallable.setBlob(parameterName, inputStream);
	}

	@Override
	public void setBlob(String parameterName, Blob x) throws SQLException {
		wrappedCallable.setBlob(parameterName, x);
	}

	/**
	 * Primitive setters cannot carry NULL. Use setNull for that.
	 */
	@Override
	public void setBoolean(String parameterName, boolean x) throws SQLException {
		wrappedCallable.setBoolean(parameterName, x);
	}

	@Override
	public void setByte(String parameterName, byte x) throws SQLException {
		wrappedCallable.setByte(parameterName, x);
	}

	@Override
	public void setBytes(String parameterName, byte[] x) throws SQLException {
		wrappedCallable.setBytes(parameterName, x);
	}

	/**
	 * The Reader is handed over as is and read by the driver, not by this wrapper.
	 */
	@Override
	public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
		wrappedCallable.setCharacterStream(parameterName, reader, length);
	}

	@Override
	public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
		wrappedCallable.setCharacterStream(parameterName, reader, length);
	}

	@Override
	public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
		wrappedCallable.setCharacterStream(parameterName, reader);
	}

	@Override
	public void setClob(String parameterName, Reader reader, long length) throws SQLException {
		wrappedCallable.setClob(parameterName, reader, length);
	}

	@Override
	public void setClob(String parameterName, Reader reader) throws SQLException {
		wrappedCallable.setClob(parameterName, reader);
	}

	@Override
	public void setClob(String parameterName, Clob x) throws SQLException {
		wrappedCallable.setClob(parameterName, x);
	}

	/**
	 * The calendar's time zone is used by the driver to convert the Date, as in the getters.
	 */
	@Override
	public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
		wrappedCallable.setDate(parameterName, x, cal);
	}

	@Override
	public void setDate(String parameterName, Date x) throws SQLException {
		wrappedCallable.setDate(parameterName, x);
	}

	@Override
	public void setDouble(String parameterName, double x) throws SQLException {
		wrappedCallable.setDouble(parameterName, x);
	}

	@Override
	public void setFloat(String parameterName, float x) throws SQLException {
		wrappedCallable.setFloat(parameterName, x);
	}

	@Override
	public void setInt(String parameterName, int x) throws SQLException {
		wrappedCallable.setInt(parameterName, x);
	}

	@Override
	public void setLong(String parameterName, long x) throws SQLException {
		wrappedCallable.setLong(parameterName, x);
	}

	@Override
	public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException {
		wrappedCallable.setNCharacterStream(parameterName, value, length);
	}

	@Override
	public void setNCharacterStream(String parameterName, Reader value) throws SQLException {
		wrappedCallable.setNCharacterStream(parameterName, value);
	}

	@Override
	public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
		wrappedCallable.setNClob(parameterName, reader, length);
	}

	@Override
	public void setNClob(String parameterName, Reader reader) throws SQLException {
		wrappedCallable.setNClob(parameterName, reader);
	}

	@Override
	public void setNClob(String parameterName, NClob value) throws SQLException {
		wrappedCallable.setNClob(parameterName, value);
	}

	@Override
	public void setNString(String parameterName, String value) throws SQLException {
		wrappedCallable.setNString(parameterName, value);
	}

	/**
	 * sqlType is a java.sql.Types code. The typeName form is for user-defined and REF types.
	 */
	@Override
	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
		wrappedCallable.setNull(parameterName, sqlType, typeName);
	}

	@Override
	public void setNull(String parameterName, int sqlType) throws SQLException {
		wrappedCallable.setNull(parameterName, sqlType);
	}

	/**
	 * Under JDBC, scale applies to DECIMAL and NUMERIC targets, and the conversion to
	 * targetSqlType is done by the driver.
	 */
	@Override
	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
		wrappedCallable.setObject(parameterName, x, targetSqlType, scale);
	}

	@Override
	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
		wrappedCallable.setObject(parameterName, x, targetSqlType);
	}

	/**
	 * Without a target type, the driver maps the Java class of x to an SQL type itself.
	 */
	@Override
	public void setObject(String parameterName, Object x) throws SQLException {
		wrappedCallable.setObject(parameterName, x);
	}

	@Override
	public void setRowId(String parameterName, RowId x) throws SQLException {
		wrappedCallable.setRowId(parameterName, x);
	}

	@Override
	public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
		wrappedCallable.setSQLXML(parameterName, xmlObject);
	}

	@Override
	public void setShort(String parameterName, short x) throws SQLException {
		wrappedCallable.setShort(parameterName, x);
	}

	/**
	 * The string is bound by name exactly as given, with no trimming or conversion here.
	 */
	@Override
	public void setString(String parameterName, String x) throws SQLException {
		wrappedCallable.setString(parameterName, x);
	}

	@Override
	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
		wrappedCallable.setTime(parameterName, x, cal);
	}

	@Override
	public void setTime(String parameterName, Time x) throws SQLException {
		wrappedCallable.setTime(parameterName, x);
	}

	/**
	 * The calendar form lets the driver convert the timestamp using that calendar's time zone.
	 */
	@Override
	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
		wrappedCallable.setTimestamp(parameterName, x, cal);
	}

	@Override
	public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
		wrappedCallable.setTimestamp(parameterName, x);
	}

	/**
	 * Binding is passed straight through to the driver.
	 */
	@Override
	public void setURL(String parameterName, URL val) throws SQLException {
		wrappedCallable.setURL(parameterName, val);
	}

	/**
	 * Reports only on the most recent out-parameter read. All getters above hit the same driver
	 * statement, so call this right after the getter it concerns, with no other get in between.
	 */
	@Override
	public boolean wasNull() throws SQLException {
		return wrappedCallable.wasNull();
	}
}
