/*
 * Wraps a driver's data source, connection and statement objects in traceable counterparts so that
 * SQL activity can be traced. The one tracer created with the factory is passed to every
 * connection and statement it builds, so all of them report to the same tracer. A connection is
 * wrapped together with a context that holds its generated id and the MaxDB flag. Statements are
 * wrapped with the traceable connection they came from and, for prepared and callable ones, with
 * the SQL text.
 */
package com.sap.core.persistence.jdbc.trace;

import com.sap.core.persistence.jdbc.ConnectionContext;
import com.sap.core.persistence.sql.trace.SQLTracer;
import com.sap.core.persistence.sql.trace.impl.SQLTracerImpl;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

/**
 * Create traceable JDBC objects.
 */
public class TraceableJDBCObjectFactory {

  /**
   * SQL tracer used for all returned JDBC objects.
   */
  private SQLTracer tracer = new SQLTracerImpl();

  /**
   * Unlike the other methods, this one passes no tracer to the wrapper.
   */
  public DataSource createTraceableDataSource(DataSource wrappedInstance) {
    return new TraceableDataSource(wrappedInstance);
  }

  public Connection createTraceableConnection(Connection wrappedInstance, boolean isMaxDB) {
    // The id is the connection's identity hash code in hex; for example, 255 gives "ff".
    String connectionId = getConnectionId(wrappedInstance);
    ConnectionContext context = new ConnectionContext(connectionId, isMaxDB);

    return new TraceableConnection(tracer, context, wrappedInstance);
  }

  public PreparedStatement createTraceablePreparedStatement(TraceableConnection connection,
      PreparedStatement wrappedInstance, String sql) throws SQLException {
    return new TraceablePreparedStatement(tracer, connection, wrappedInstance, sql);
  }

  public Statement createTraceableStatement(TraceableConnection connection, Statement wrappedInstance)
      throws SQLException {
    return new TraceableStatement(tracer, connection, wrappedInstance);
  }

  public CallableStatement createTraceableCallableStatement(TraceableConnection connection,
      CallableStatement wrappedInstance, String sql) throws SQLException {
    return new TraceableCallableStatement(tracer, connection, wrappedInstance, sql);
  }

  /**
   * Create an id for a JDBC connection.
   *
   * @param connection JDBC connection to generate a key for
   * @return id of the connection ({@link String})
   */
  private String getConnectionId(Object connection) {
    return Integer.toHexString(System.identityHashCode(connection));
  }
}
