/*
 * Lazily builds and caches the DataSource behind a pooled resource, choosing between an unmanaged
 * pooled source when no transaction manager is set and a transaction-aware one otherwise. The
 * managed path runs the overridden factory hooks in a fixed order: createConnectionFactory wraps
 * innerDataSource for local XA and records the transaction registry, createConnectionPool fills
 * the inherited connectionPool, the poolable factory is built over that pool, and
 * createDataSourceInstance wraps the pool and registry. Pools and statement pooling come from
 * pooledDSProvider. Outside named mode the managed source is first looked up from the provider by
 * resourceName and, when newly built, handed back to it.
 */
package com.sap.core.persistence.osgi.config.pool;

import com.sap.core.persistence.osgi.config.DefaultLogger;
import com.sap.core.persistence.osgi.config.ILogger;

import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp.AbandonedConfig;
import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.PoolingDataSource;
import org.apache.commons.dbcp.managed.BasicManagedDataSource;
import org.apache.commons.dbcp.managed.LocalXAConnectionFactory;
import org.apache.commons.dbcp.managed.ManagedDataSource;
import org.apache.commons.dbcp.managed.TransactionRegistry;
import org.apache.commons.dbcp.managed.XAConnectionFactory;
import org.apache.commons.pool.KeyedObjectPoolFactory;

/**
 * Extension of {@link BasicManagedDataSource} used for the connection pool
 * to manage the connections in a local tx environment.
 */
public class JavaEEManagedDataSource extends BasicManagedDataSource
{
    private DataSource           innerDataSource;
    private Properties           poolProperties;
    private TransactionRegistry  transactionRegistry;
    private ILogger              log                = DefaultLogger.instance();

    /**
     * Supplies the shared default managed source, the pools and the factories; it can be replaced
     * through setPooledDSProvider.
     */
    private DBCPFactory          pooledDSProvider   = DBCPFactoryImpl.getInstance();

    private String               resourceName;
    /**
     * When true, the managed source is always built fresh, is never fetched from or registered
     * with the provider, and its pool is named after resourceName.
     */
    private boolean              isNamedMode;

    public JavaEEManagedDataSource(DataSource dataSource, Properties poolProperties, 
            String resName, boolean isNamedMode)
    {
        this.innerDataSource = dataSource;
        this.poolProperties = poolProperties;
        this.resourceName = resName;
        this.isNamedMode = isNamedMode;
    }
    
    public JavaEEManagedDataSource(DataSource dataSource, Properties poolProperties, 
            String resName)
    {
        this(dataSource, poolProperties, resName, false);        
    }

    /**
     * {@inheritDoc}
     * @see org.apache.commons.dbcp.managed.BasicManagedDataSource#createDataSource()
     */
    @Override
    protected synchronized DataSource createDataSource() throws SQLException
    {
        // closed and dataSource are inherited state; once a source is built, later calls return it
        // without checking the transaction manager again.
        if (closed)
        {
            throw new SQLException("Data source is closed");
        }

        if (dataSource != null)
        {
            return dataSource;
        }
        
        // No transaction manager available
        if (getTransactionManager() == null)
        {
            // Without a transaction manager the provider builds the whole pooled source, so the
            // hook overrides below are not used on this path.
            return createUnmanagedDataSource();
        }
        
        return createManagedDataSource();
    }

    /**
     * Creates a managed DataSource instance.
     */
    private DataSource createManagedDataSource() throws SQLException
    {
        // Check for the pooled managed DataSource instance
        if (!isNamedMode)
        {
            // A non-null shared source is reused as it is, so no pool or connection factory is
            // built and transactionRegistry stays unset for this instance.
            this.dataSource = pooledDSProvider.getDefaultManagedDataSource(resourceName);
            if (this.dataSource != null)
            {
                return dataSource;              
            }
        }
        
        // Order matters: this call sets transactionRegistry, which createDataSourceInstance reads,
        // and createConnectionPool must run before the two steps that use connectionPool.
        ConnectionFactory xaConnectionFactory = createConnectionFactory();
        createConnectionPool();
        KeyedObjectPoolFactory statementPoolFactory = pooledDSProvider.createStatementPoolFactory(poolProperties);
        // No abandoned-connection config is passed, and the override does not forward that
        // argument to the provider.
        createPoolableConnectionFactory(xaConnectionFactory, statementPoolFactory, null);
        createDataSourceInstance();
        
        if (!isNamedMode)
        {
            // Registers the new source so that a later non-named instance asking the provider for
            // it can reuse it.
            pooledDSProvider.setDefaultManagedDataSource(this.dataSource);
        }
        
        log.debug("<JavaEEManagedDataSource:> Managed DataSource [" + dataSource 
                + "] was lazily created for resource name [" + this.resourceName + "]");
        return dataSource;
    }

    /**
     * Creates an unmanaged DataSource instance.
     */
    private DataSource createUnmanagedDataSource() throws SQLException
    {
        this.dataSource = pooledDSProvider.createPooledDataSource(
            this.innerDataSource, this.poolProperties, resourceName);
        
        log.debug("<JavaEEManagedDataSource:> Unmanaged DataSource [" + dataSource 
                + "] was lazily created for resource name [" + this.resourceName + "]");
        return dataSource;
    }
    
    /**
     * {@inheritDoc}
     * @see org.apache.commons.dbcp.managed.BasicManagedDataSource#createConnectionPool()
     */
    @Override
    protected void createConnectionPool()
    {
        // The pool is named resourceName in named mode; otherwise every default managed source
        // uses the same fixed name.
        String dsName = isNamedMode ? resourceName : "defaultManaged";
        connectionPool = pooledDSProvider.createConnectionPool(poolProperties, dsName);
    }

    /**
     * {@inheritDoc}
     * @see org.apache.commons.dbcp.managed.BasicManagedDataSource#createPoolableConnectionFactory(
     *                      org.apache.commons.dbcp.ConnectionFactory, 
     *                      org.apache.commons.pool.KeyedObjectPoolFactory,
     *                      org.apache.commons.dbcp.AbandonedConfig)
     */
    @Override
    protected void createPoolableConnectionFactory(ConnectionFactory xaConnectionFactory,
            KeyedObjectPoolFactory statementPoolFactory, AbandonedConfig abandonedConfig) throws SQLException
    {
        pooledDSProvider.createPoolableManagedConnectionFactory(xaConnectionFactory, statementPoolFactory, connectionPool);
    }
    
    /**
     * {@inheritDoc}
     * @see org.apache.commons.dbcp.managed.BasicManagedDataSource#createDataSourceInstance()
     */
    @Override
    protected void createDataSourceInstance() throws SQLException
    {
        // The registry captured by createConnectionFactory lets this ManagedDataSource tie
        // borrowed connections to the current transaction.
        PoolingDataSource pds = new ManagedDataSource(connectionPool, transactionRegistry);
        pds.setAccessToUnderlyingConnectionAllowed(isAccessToUnderlyingConnectionAllowed());
        pds.setLogWriter(logWriter);
        
        this.dataSource = pds;
    }

    /**
     * {@inheritDoc}
     * @see org.apache.commons.dbcp.managed.BasicManagedDataSource#createConnectionFactory()
     */
    @Override
    protected ConnectionFactory createConnectionFactory() throws SQLException
    {
        // Raw connections come from innerDataSource; LocalXAConnectionFactory binds them to the
        // transaction manager, and its registry is kept for createDataSourceInstance.
        DataSourceConnectionFactory connectionFactory = new DataSourceConnectionFactory(innerDataSource);
        XAConnectionFactory xaConnectionFactory = new LocalXAConnectionFactory(
            getTransactionManager(), connectionFactory);
        transactionRegistry = xaConnectionFactory.getTransactionRegistry();
        return (ConnectionFactory) xaConnectionFactory;
    }

    /**
     * This only affects sources built after the call, because createDataSource returns the cached
     * source once one exists.
     */
    void setPooledDSProvider(DBCPFactory poolFactory)
    {
        this.pooledDSProvider = poolFactory;
    }

}
