package com.sap.core.persistence.commands.tunnel.api;

import java.io.Serializable;

/**
 * Backend information of an opened tunnel.
 *
 */
public interface TunnelBackendInformation extends Serializable {

    /**
     * Returns the database user to use.
     * @return a DB user name
     */
    public String getUser();

    /**
     * Returns the database password to use.
     * @return a DB password
     */
    public String getPassword();

    /**
     * Returns the database identifier.
     *
     * @return the database identifier
     */
    public String getDbIdentifier();

    /**
     * Returns the database instance number
     * @return instance number as a string
     */
    public String getInstanceNumber();

    /**
     * Returns the name of the database schema to connect to
     * @return schema name
     */
    public String getSchemaName();

    /**
     * Returns the JDBC URL to use to connect to the database via the tunnel.
     *
     * @return the JDBC URL
     */
    public String getJdbcUrl();

    /**
     * Returns the local port to which the database connection
     * is tunneled.
     *
     * @return a port
     */
    public int getJdbcPort();
    
    /**
     * Returns true if only the initial password can be used when connecting.
     * 
     * @return whether only the initial password is valid
     */
    public boolean isInitialPasswordOnly();
    
}
