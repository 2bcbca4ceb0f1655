/*
 * Static, thread-shared set of statement objects flagged as broken, filled from inside this
 * package and queried from anywhere.
 */
package com.sap.core.persistence.jdbc.trace;

import java.util.concurrent.ConcurrentHashMap;

public class BrokenStatementCollector
{
    private static ConcurrentHashMap  map = new ConcurrentHashMap();
    private static final String  BROKEN_MARKER = "broken";

    // not public
    static void registerBrokenStatement( Object statementOrPreparedStatement )
    {
        map.put( statementOrPreparedStatement, BROKEN_MARKER );
    }

    public static boolean isBroken( Object statementOrPreparedStatement )
    {
        // Querying removes the mark, so only the first call after registration returns true.
        return BROKEN_MARKER == map.remove( statementOrPreparedStatement );
    }
}
