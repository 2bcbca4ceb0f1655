/*
 * Immutable value holding a connection identifier and a flag for whether that connection goes to
 * MaxDB.
 */
package com.sap.core.persistence.jdbc;

public class ConnectionContext {
    private final String connectionID;
    private final boolean isMaxDB;

    public ConnectionContext(String connectionID, boolean isMaxDB) {
        this.connectionID = connectionID;
        this.isMaxDB = isMaxDB;
    }

    public boolean isMaxDB() {
        return isMaxDB;
    }

    public String getConnectionID() {
        return connectionID;
    }
}
