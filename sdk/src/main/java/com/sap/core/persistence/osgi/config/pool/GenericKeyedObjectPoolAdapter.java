/*
 * Wraps a commons-pool keyed pool of JDBC statements with debug tracing on borrow and return. On
 * return, a prepared statement whose traceable delegate reports itself broken is invalidated and
 * every idle statement is dropped. Other statements get their JDBC limits and timeouts reset
 * before the base pool takes them back.
 */
package com.sap.core.persistence.osgi.config.pool;

import com.sap.core.persistence.jdbc.trace.TraceablePreparedStatement;
import com.sap.core.persistence.osgi.config.pool.trace.IPoolLogger;
import com.sap.core.persistence.osgi.config.pool.trace.PoolLogger;

import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.commons.dbcp.PoolablePreparedStatement;
import org.apache.commons.pool.KeyedPoolableObjectFactory;
import org.apache.commons.pool.impl.GenericKeyedObjectPool;

/**
 * Extends GenericKeyedObjectPool to trace borrowed and returned statements,
 * reset statement settings on return and drop broken prepared statements.
 */
public class GenericKeyedObjectPoolAdapter extends GenericKeyedObjectPool
{
    /**
     * {@inheritDoc}
     */
    public GenericKeyedObjectPoolAdapter(KeyedPoolableObjectFactory factory,
                                         int maxActive, byte whenExhaustedAction, long maxWait, int maxIdle,
                                         int maxTotal, int minIdle, boolean testOnBorrow, boolean testOnReturn,
                                         long timeBetweenEvictionRunsMillis, int numTestsPerEvictionRun,
                                         long minEvictableIdleTimeMillis, boolean testWhileIdle, boolean lifo)
    {
        // Passes every setting unchanged to GenericKeyedObjectPool.
        super(factory, maxActive, whenExhaustedAction, maxWait, maxIdle, maxTotal, minIdle, testOnBorrow,
                testOnReturn, timeBetweenEvictionRunsMillis, numTestsPerEvictionRun, minEvictableIdleTimeMillis,
                testWhileIdle, lifo);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object borrowObject(Object key) throws Exception
    {
        // Borrowing is delegated first, so a borrow that throws or times out logs nothing.
        Object borrowed = super.borrowObject(key);

        IPoolLogger poolLogger = PoolLogger.getPoolLogger();
        if (poolLogger.isDebugEnabled())
        {
            // The identity hash in hex gives the same id as the return messages, so borrow and
            // return lines for one statement can be paired.
            poolLogger.debug("borrowing PreparedStatement " + borrowed.getClass().getName() + "@"
                    + Integer.toHexString(System.identityHashCode(borrowed)));
        }
        return borrowed;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void returnObject(Object key, Object obj) throws Exception
    {
        // The broken check only applies to a DBCP poolable statement whose delegate is traceable;
        // anything else goes straight to the reset below.
        if (obj instanceof PoolablePreparedStatement)
        {
            Statement delegate = ((PoolablePreparedStatement) obj).getDelegate();
            if (delegate instanceof TraceablePreparedStatement)
            {
                TraceablePreparedStatement traceablePreparedStatement = (TraceablePreparedStatement) delegate;
                if (traceablePreparedStatement.isBroken())
                {
                    //Invalidate the broken prepared statement and clear the pool
                    IPoolLogger poolLogger = PoolLogger.getPoolLogger();
                    if (poolLogger.isDebugEnabled())
                    {
                        poolLogger.debug("invalidating broken PreparedStatement " + obj.getClass().getName() + "@"
                                + Integer.toHexString(System.identityHashCode(obj)));
                    }

                    super.invalidateObject(key, obj);
                    // Clearing with no key drops idle statements under all keys. Returning here
                    // skips the reset and the base return, since the object no longer belongs to
                    // the pool.
                    super.clear();
                    return;
                }
            }
        }

        //reset all settings for Statement objects
        if (obj instanceof Statement)
        {
            Statement stmt = (Statement) obj;
            // Restores JDBC defaults, so the next borrower does not inherit limits or timeouts set
            // by the last one. A setter that throws stops the return, and the statement is
            // invalidated instead of given back.
            try
            {
                // Zero means no limit for max rows, field size and query timeout, and leaves the
                // fetch size to the driver.
                stmt.setMaxRows(0);
                stmt.setMaxFieldSize(0);
                stmt.setFetchSize(0);
                stmt.setFetchDirection(ResultSet.FETCH_FORWARD);
                stmt.setQueryTimeout(0);
                stmt.clearWarnings();
            }
            catch (Exception e)
            {
                // Invalidating before rethrowing frees the object's active slot, and the caller
                // still sees the original exception.
                super.invalidateObject(key, obj);
                throw e;
            }
        }

        // Only statements that were not invalidated reach this log line.
        IPoolLogger poolLogger = PoolLogger.getPoolLogger();
        if (poolLogger.isDebugEnabled())
        {
            poolLogger.debug("returning PreparedStatement " + obj.getClass().getName() + "@"
                    + Integer.toHexString(System.identityHashCode(obj)));
        }

        // Depending on testOnReturn and maxIdle, the base pool may still destroy the statement
        // instead of keeping it idle.
        super.returnObject(key, obj);
    }

}
