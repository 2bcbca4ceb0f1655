package com.sap.core.persistence.osgi.config.pool;

import com.sap.core.persistence.jdbc.trace.TraceableConnection;
import com.sap.core.persistence.osgi.config.pool.trace.IPoolLogger;
import com.sap.core.persistence.osgi.config.pool.trace.PoolLogger;
import com.sap.core.persistence.osgi.config.pool.trace.TraceableGenericObjectPool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.UUID;

import org.apache.commons.dbcp.AbandonedConfig;
import org.apache.commons.dbcp.PoolableConnection;
import org.apache.commons.pool.ObjectPool;

/**
 * After the connection acquisition, this wrapper <br> is invoked as the factory method call which <br> wraps the 
 * original connection to be further managed by the <br> connection pool.
 * <p> 
 * This wrapper aims to invoke the custom monitoring code <br> before the pooled connection delegates the actual action 
 * <br> to the original connection object.
 */
public class PoolableConnectionAdapter extends PoolableConnection
{
    /**
     * Random per wrapper. It is used only to identify this connection in the finalize log lines.
     */
    private final String uniqueKey = UUID.randomUUID().toString();
    
    public PoolableConnectionAdapter(Connection conn, ObjectPool pool,
            AbandonedConfig config)
    {
        super(conn, pool, config);
    }
    
    public String getUniqueKey()
    {
        return uniqueKey;
    }

    /**
     * 
     * {@inheritDoc}
     * @see org.apache.commons.dbcp.PoolableConnection#close()
     */
    public synchronized void close() throws SQLException
    {
        // The tracing wrapper is marked closed before the pool return, so it is updated even if
        // super.close then throws.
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
            // A repeated close is tolerated only when the message is exactly "Already closed.".
            // Any other SQLException, or a different wording, is rethrown.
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
            // The traceable pool's records are updated even if super.reallyClose later throws.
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
        // Logs only a still-open connection. close() runs either way, and a repeated close is
        // absorbed by the "Already closed." check.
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
            // The failure is logged, not thrown, so super.finalize still runs.
            poolLogger.error("Failed to close connection in finalize() (id " + uniqueKey + ")", ignored);
        }
        super.finalize();
    }

}
