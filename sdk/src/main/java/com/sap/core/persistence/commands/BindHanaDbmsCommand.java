package com.sap.core.persistence.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.beust.jcommander.Parameters;

/**
 * Sets up the environment for a data source and binds a productive HANA instance to a
 * deployed Web application
 */
@Parameters(commandDescription = "Binds a productive HANA instance to a Java application via a data source")
public class BindHanaDbmsCommand extends AbstractBindCommandWithDbUser {
    /**
     * Marks the cross-account form 'accountName:databaseID' of --id.
     */
    private static final String CROSS_ACCOUNT_SEPARATOR = ":";

    /**
     * Command name
     */
    static final String BIND_HANA_DBMS_COMMAND_NAME = "bind-hana-dbms";

    //@formatter:off
    @Parameter(names = { "-i", "--id" }, description = "ID of the productive HANA instance that will be bound. If the database is owned by another account, "
    	+ "its ID must be supplied as 'accountName:databaseID'.")
    private String productiveHanaId= null;
    
    //@formatter:on
    //@formatter:off
    @Parameter(names = { "--db-user" }, description = "The name of the database user used to access the instance")
    private String dbUser = null;
    
    //@formatter:on
    //@formatter:off
    @Parameter(names = { "--db-password" }, description = "The password of the database user used to access the instance")
    private String dbPassword = null;
    
    //@formatter:on
    //@formatter:off
    @Parameter(names = {"--access-token"}, description = "Access token that identifies the grant")
    private String accessToken = null;
    //@formatter:on

    /**
     * Returns the command name
     */
    public String getName() {
        return BIND_HANA_DBMS_COMMAND_NAME;
    }

    /**
     * Returns the binding type.
     */
    @Override
    protected BindingRequestExecutor.BindingType getBindingType() {
        // PRODUCTIVE_INSTANCE makes a successful response print "Productive HANA instance '<id>'
        // bound ...".
        return BindingRequestExecutor.BindingType.PRODUCTIVE_INSTANCE;
    }

    /**
     * Returns the ID of the productive HANA instance that is to be bound.
     */
    @Override
    protected String getId() {
        return productiveHanaId;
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

    @Override
    public void init() {
        // This rejection runs before super.init(), so a cross-account ID gets this message instead
        // of any other parameter error. Only --id is inspected; an access token is not.
        if (productiveHanaId != null && productiveHanaId.contains(CROSS_ACCOUNT_SEPARATOR)) {
            throw new ParameterException(
                    "Bind-hana-dbms is not supported. Use bind-db to bind an application to a database in another account of your global account.");
        }
        super.init();
    }
}
