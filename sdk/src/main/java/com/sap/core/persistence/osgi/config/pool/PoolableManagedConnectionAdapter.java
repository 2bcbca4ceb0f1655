package com.sap.core.persistence.osgi.config.pool;

import com.sap.core.persistence.jdbc.trace.TraceableConnection;
import com.sap.core.persistence.osgi.config.pool.trace.IPoolLogger;
import com.sap.core.persistence.osgi.config.pool.trace.PoolLogger;
import com.sap.core.persistence.osgi.config.pool.trace.TraceableGenericObjectPool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.UUID;

import org.apache.commons.dbcp.AbandonedConfig;
import org.apache.commons.dbcp.managed.PoolableManagedConnection;
import org.apache.commons.dbcp.managed.TransactionRegistry;
import org.apache.commons.pool.ObjectPool;

/**
 * After the connection acquisition, this wrapper <br> is invoked as the factory method call which <br> wraps the 
 * original connection to be further managed by the <br> connection pool.
 * <p> 
 * This wrapper aims to invoke the custom monitoring code <br> before the pooled connection delegates the actual action 
 * <br> to the original connection object.
 */
public class PoolableManagedConnectionAdapter extends PoolableManagedConnection
{

    /**
     * Random per wrapper. It only tags this connection in the finalize log lines.
     */
    private final String uniqueKey = UUID.randomUUID().toString();

    /**
     * Constructor for the PoolableManagedConnection object.
     * 
     * @param transactionRegistry
     *            the XA transaction registry
     * @param conn
     *            my underlying connection
     * @param pool
     *            the pool to which I should return
     * @param config
     *            the AbandonedConfig used to manage abandoned connections
     */
    public PoolableManagedConnectionAdapter(TransactionRegistry transactionRegistry, 
            Connection conn, ObjectPool pool, AbandonedConfig config)
    {
        // The registry ties this connection to its transaction state, as the base managed
        // connection expects.
        super(transactionRegistry, conn, pool, config);
    }

    /**
     * 
     * {@inheritDoc}
     * @see org.apache.commons.dbcp.PoolableConnection#close()
     */
    @Override
    public synchronized void close() throws SQLException
    {
        // The tracing connection is updated before super.close, so it records the close even when
        // the pool return fails.
        Connection delegate = getInnermostDelegate();
        if (delegate instanceof TraceableConnection)
        {
            TraceableConnection tc = (TraceableConnection) delegate;
            tc.updateClosedState();
        }
        try
        {
            super.close();
        }
        catch (SQLException e)
        {
            // Only the exact text "Already closed." is swallowed, so a second close is harmless.
            // Other SQLExceptions propagate unchanged.
            if ("Already closed.".equals(e.getMessage()))
            {
                // ignore
            }
            else
            {
                throw e;
            }
        }

    }
    
    /**
     * {@inheritDoc}
     * 
     * @see org.apache.commons.dbcp.PoolableConnection#reallyClose()
     */
    @Override
    public void reallyClose() throws SQLException
    {
        // Remove the connection from the traceable pool before closing it
        if (_pool instanceof TraceableGenericObjectPool)
        {
            // The pool is informed before the physical close. An exception from super.reallyClose
            // cannot skip this step.
            TraceableGenericObjectPool pool = (TraceableGenericObjectPool) _pool;
            pool.destroyObject(this);
        }
        super.reallyClose();
    }

    /**
     * Closes the connection when it is garbage collected.
     */
    @Override
    protected void finalize() throws Throwable
    {
        IPoolLogger poolLogger = PoolLogger.getPoolLogger();
        // The debug line appears only for connections that were never closed. close() is still
        // called, and a repeated close stays quiet.
        if (!_closed)
        {
            poolLogger.debug("Closing connection in finalize() (id " + uniqueKey + ")");
        }
        try
        {
            close();
        }
        catch (Exception ignored)
        {
            // Exceptions are logged rather than thrown, so super.finalize always runs.
            poolLogger.error("Failed to close connection in finalize() (id " + uniqueKey + ")", ignored);
        }
        super.finalize();
    }

}
