package com.sap.core.persistence.osgi.config.pool;

import com.sap.core.persistence.osgi.config.PersistenceUtil;
import com.sap.core.persistence.osgi.config.pool.trace.IPoolLogger;
import com.sap.core.persistence.osgi.config.pool.trace.PoolLogger;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingConnection;
import org.apache.commons.pool.KeyedObjectPool;
import org.apache.commons.pool.KeyedObjectPoolFactory;
import org.apache.commons.pool.ObjectPool;

/**
 * An extension to the {@link PoolableConnectionFactory} to inject the following <br />
 * improvements or customizations to the connection creation and <br />
 * lifecycle handling:
 * <p>
 * <ul>
 *   <li> Invocation of the connection wrapper code upon connection acquisition</li>
 *   <li> Assignment of default result set holdability when connection is activated</li>
 *   <li> Appropriate validation logic to evaluate the obtained DB connection</li>
 * </ul>
 */
public class PoolableConnectionFactoryAdapter extends PoolableConnectionFactory
{
    private IPoolLogger poolLogger = PoolLogger.getPoolLogger();
    /**
     * -1 means not read yet. JDBC holdability constants are positive, so -1 never clashes with a
     * real value. Once set, the first activated connection's value is applied to every later one.
     */
    protected int holdabilityDefault = -1;

    /*
     * (non-Javadoc)
     * @see org.apache.commons.dbcp.PoolableConnectionFactory#PoolableConnectionFactory(ConnectionFactory, 
     *                     ObjectPool, KeyedObjectPoolFactory, String, 
     *                     boolean, boolean, int)
     */
    public PoolableConnectionFactoryAdapter(ConnectionFactory connFactory,
            ObjectPool pool, KeyedObjectPoolFactory stmtPoolFactory,
            String validationQuery, boolean defaultReadOnly,
            boolean defaultAutoCommit, int defaultTransactionIsolation) 
    {
        
        super(connFactory, pool, stmtPoolFactory, validationQuery, defaultReadOnly,
                defaultAutoCommit, defaultTransactionIsolation);
    } 
    
    /**
     * Used to adjust the result set holdability parameter when 
     * the {@link Connection} is borrowed from the pool
     */
    @Override
    public void activateObject(Object obj) throws Exception
    {
        // Base activation runs first, then holdability is forced on top of it.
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
    public Object makeObject() throws SQLException
    {
        // Mirrors the base creation steps but wraps the result in PoolableConnectionAdapter, so
        // its close, reallyClose and finalize overrides apply.
        Object o = _connFactory.createConnection();
        if (o == null)
        {
            throw new IllegalStateException(
                "Connection factory returned null from createConnection");
        }
        initializeConnection((Connection) o);
        // Statements are pooled only when a statement pool factory is configured. The
        // PoolingConnection acts as that pool's factory, so each connection gets its own statement
        // pool.
        if (null != _stmtPoolFactory)
        {
            KeyedObjectPool stmtpool = _stmtPoolFactory.createPool();
            o = new PoolingConnection((Connection) o, stmtpool);
            stmtpool.setFactory((PoolingConnection) o);
        }
        return new PoolableConnectionAdapter((Connection) o, _pool, _config);
    }
    
    /**
     * Used to validate the underlying raw DB connection
     * @see <code>PersistenceUtil.getDBSpecificValidationQuery</code>
     */
    @Override
    public void validateConnection(Connection conn) throws SQLException
    {
        // With no configured query, one is derived from the first non-null connection and kept for
        // all later validations.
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
            // Logged at debug and rethrown unchanged, so the pool still treats the connection as
            // invalid.
            if (poolLogger.isDebugEnabled())
            {
                poolLogger.debug("Connection is invalid: " + e.getMessage());
            }
            throw e;
        }
        if (poolLogger.isDebugEnabled())
        {
            poolLogger.debug("Connection is valid.");
        }
    }
    

}
