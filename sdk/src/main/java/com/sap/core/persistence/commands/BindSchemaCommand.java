/*
 * Implements the bind-schema command, which binds a schema to an application's data source either
 * by schema ID or by an access token. init checks that the account and application are given and
 * that exactly one of --id and --access-token is set, then turns the missing one into an empty
 * string. run passes both to BindingRequestExecutor as a SCHEMA bind without database credentials.
 */
package com.sap.core.persistence.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.beust.jcommander.Parameters;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;

/**
 * Sets up the environment for a data source and binds a schema to a
 * deployed Web application
 */
@Parameters(commandDescription = "Binds a schema to a Java application via a data source")
public class BindSchemaCommand extends AbstractComponentDataSourceCommand {
    /**
     * Command name
     */
    static final String BIND_SCHEMA_COMMAND_NAME = "bind-schema";

    //@formatter:off
    @Parameter(names = { "-i", "--id" }, description = "ID of the schema that will be bound.")
    private String schemaId= null;
    
    //@formatter:on
    //@formatter:off
    @Parameter(names = {"--access-token"}, description = "Access token that identifies the grant")
    private String accessToken = null;
    //@formatter:on

    @Override
    public void init() throws CommandException {
        CheckHelper.checkAccountAndAppSpecified(getAccount(), getApplication());
        // Must run before the null replacements below, because afterwards both fields are non-null
        // and the exclusivity check could no longer tell which one was given.
        checkBothSchemaIdAndAccessToken();

        if (schemaId == null) {
            schemaId = "";
        }
        if (accessToken == null) {
            accessToken = "";
        }
        super.init();
    }

    /**
     * Returns the command name
     */
    public String getName() {
        return BIND_SCHEMA_COMMAND_NAME;
    }

    public void run() throws CommandException {
        // A null user and password mean no credentials go into the request body, and the success
        // message names no database user.
        BindingRequestExecutor bindingSchemaHelper = new BindingRequestExecutor(getAccount(), getApplication(), getComponent(), null, null,
                getDataSourceName());
        bindingSchemaHelper.runBind(schemaId, accessToken, this, BindingRequestExecutor.BindingType.SCHEMA);
    }

    /**
     * Checks that one and only one of --id or --access-token is specified
     */
    private void checkBothSchemaIdAndAccessToken() {
        if (schemaId != null && accessToken != null) {
            throw new ParameterException(
                    "Parameters '--id' and '--access-token' are mutually exclusive and must not be specified together");
        } else if (schemaId == null && accessToken == null) {
            throw new ParameterException(
                    "One of the parameters '--id' or '--access-token' must be specified");
        }
    }
}
