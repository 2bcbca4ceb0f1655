package com.sap.core.persistence.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;

/**
 * Sets up the environment for a data source and binds a database to a
 * deployed Web application
 */
@Parameters(commandDescription = "Binds a database to a Java application via a data source")
public class BindDatabaseCommand extends AbstractBindCommandWithDbUser {
    /**
     * Command name
     */
    static final String BIND_DATABASE_COMMAND_NAME = "bind-db";

    /**
     * The cross-account form 'accountName:databaseID' is accepted here, unlike in bind-hana-dbms,
     * which rejects any ID containing ':'.
     */
    @Parameter(names = {"-i", "--id"}, description = "Database ID. If the database ID is owned by another account, it must be supplied as 'accountName:databaseID'.")
    private String databaseId = null;

    /**
     * Required by AbstractBindCommandWithDbUser.init. --db-password is optional and is prompted
     * for when missing.
     */
    @Parameter(names = "--db-user", description = "The name of the database user to access the database")
    private String dbUser = null;

    @Parameter(names = "--db-password", description = "The password of the database user used to access the database")
    private String dbPassword = null;

    /**
     * The null defaults matter: null means "not given" for the check that exactly one of --id and
     * --access-token is set.
     */
    @Parameter(names = "--access-token", description = "Access token that identifies the grant")
    private String accessToken = null;

    /**
     * Returns the command name
     */
    public String getName() {
        return BIND_DATABASE_COMMAND_NAME;
    }

    /**
     * Returns the binding type.
     */
    @Override
    protected BindingRequestExecutor.BindingType getBindingType() {
        // DATABASE makes a successful response print "Database '<id>' bound ...".
        return BindingRequestExecutor.BindingType.DATABASE;
    }

    /**
     * Returns the ID of the database that is to be bound.
     * The ID has to be in the form 'accountName:databaseID' if the database
     * is owned by another account.
     */
    @Override
    protected String getId() {
        return databaseId;
    }

    /**
     * Returns the database user.
     */
    @Override
    protected String getDbUser() {
        return dbUser;
    }
    
    /**
     * Returns the database password.
     */
    @Override
    protected String getDbPassword() {
        return dbPassword;
    }

    /**
     * Returns the access token for the grant. One of --id and --access-token must be supplied.
     */
    @Override
    protected String getAccessToken() {
        return accessToken;
    }
}
