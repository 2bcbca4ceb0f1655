package com.sap.core.persistence.jdbc.trace;

import java.sql.SQLException;

/**
 * Like Callable, but the only checked exception is SQLException.
 */
interface SqlCallable<V> {
    /**
     * Computes a result, or throws an SQLException if unable to do so.
     * 
     * @return computed result
     * @throws SQLException
     *             if unable to compute a result
     */
    V call() throws SQLException;
}
