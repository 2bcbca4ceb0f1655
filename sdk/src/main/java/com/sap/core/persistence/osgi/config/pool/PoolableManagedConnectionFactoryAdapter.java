/*
 * Factory for the managed pool that turns each new raw connection from an XA connection factory
 * into a PoolableManagedConnectionAdapter bound to that factory's transaction registry. makeObject
 * can add per-connection statement pooling. activateObject applies one cached result set
 * holdability to every borrowed connection. validateConnection falls back to a database-specific
 * validation query when none is configured, and logs the outcome at debug level.
 */
package com.sap.core.persistence.osgi.config.pool;

import com.sap.core.persistence.osgi.config.PersistenceUtil;
import com.sap.core.persistence.osgi.config.pool.trace.IPoolLogger;
import com.sap.core.persistence.osgi.config.pool.trace.PoolLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

import org.apache.commons.dbcp.AbandonedConfig;
import org.apache.commons.dbcp.PoolingConnection;
import org.apache.commons.dbcp.managed.PoolableManagedConnectionFactory;
import org.apache.commons.dbcp.managed.TransactionRegistry;
import org.apache.commons.dbcp.managed.XAConnectionFactory;
import org.apache.commons.pool.KeyedObjectPool;
import org.apache.commons.pool.KeyedObjectPoolFactory;
import org.apache.commons.pool.ObjectPool;

public class PoolableManagedConnectionFactoryAdapter extends PoolableManagedConnectionFactory
{
    private static final IPoolLogger poolLogger = PoolLogger.getPoolLogger();
    /**
     * -1 means not yet known; the value is filled from the metadata of the first activated
     * connection and reused for all later ones.
     */
    protected int holdabilityDefault = -1;
    /**
     * Taken once from the XA factory in the constructor and given to every connection made by
     * makeObject.
     */
    private final TransactionRegistry transactionRegistry;

    public PoolableManagedConnectionFactoryAdapter(XAConnectionFactory connFactory, ObjectPool pool,
            KeyedObjectPoolFactory stmtPoolFactory, String validationQuery, int validationQueryTimeout,
            Collection connectionInitSqls, Boolean defaultReadOnly, boolean defaultAutoCommit,
            int defaultTransactionIsolation, String defaultCatalog, AbandonedConfig config)
    {
        
        super(connFactory, pool, stmtPoolFactory, validationQuery, validationQueryTimeout,
                connectionInitSqls, defaultReadOnly, defaultAutoCommit, defaultTransactionIsolation,
                defaultCatalog, config);
        
        transactionRegistry = connFactory.getTransactionRegistry();
        
    }
    
    /**
     * Used to adjust the result set holdability parameter when 
     * the {@link Connection} is borrowed from the pool
     */
    @Override
    public void activateObject(Object obj) throws Exception
    {
        // Holdability is reapplied on each borrow, so a value set by an earlier borrower does not
        // carry over; e.g. if the first connection reports HOLD_CURSORS_OVER_COMMIT, every later
        // borrowed connection is set to that, whatever its own driver default.
        super.activateObject(obj);
        if (obj instanceof Connection)
        {
            Connection conn = (Connection) obj;
            if (holdabilityDefault == -1)
            {
                holdabilityDefault = conn.getMetaData().getResultSetHoldability();
            }
            conn.setHoldability(holdabilityDefault);
        }
    }

    @Override
    public synchronized Object makeObject() throws Exception
    {
        // A null connection is reported as IllegalStateException rather than SQLException.
        Object o = _connFactory.createConnection();
        if (o == null)
        {
            throw new IllegalStateException(
                "Connection factory returned null from createConnection");
        }
        initializeConnection((Connection) o);
        // With a statement pool factory, the raw connection is wrapped in a PoolingConnection, and
        // that wrapper becomes the factory of its own statement pool, so each pooled connection
        // keeps a separate statement cache.
        if (null != _stmtPoolFactory)
        {
            KeyedObjectPool stmtpool = _stmtPoolFactory.createPool();
            o = new PoolingConnection((Connection) o, stmtpool);
            stmtpool.setFactory((PoolingConnection) o);
        }

        return new PoolableManagedConnectionAdapter(transactionRegistry, (Connection) o, _pool, _config);
    }
    
    /**
     * Used to validate the underlying raw DB connection
     * @see <code>PersistenceUtil.getDBSpecificValidationQuery</code>
     */
    @Override
    public void validateConnection(Connection conn) throws SQLException
    {
        // The derived query is stored with setValidationQuery, so it is computed once from the
        // first connection validated and reused for all later ones.
        if (_validationQuery == null && conn != null)
        {
            setValidationQuery(PersistenceUtil.getDBSpecificValidationQuery(conn));
        }
        try
        {
            super.validateConnection(conn);
        }
        catch (SQLException e)
        {
            if (poolLogger.isDebugEnabled())
            {
                poolLogger.debug("Connection is invalid: " + e.getMessage());
            }
            // The exception is rethrown after logging, so the caller still sees the failure.
            throw e;
        }
        if (poolLogger.isDebugEnabled())
        {
            poolLogger.debug("Connection is valid.");
        }
    }

}
