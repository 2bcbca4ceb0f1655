/*
 * Sets a new password for an ASE database user by sending an HTTP PUT through the command tunnel.
 * init checks the account, id and user arguments and then calls the parent init. run checks the
 * password, builds a JSON body holding only the new password, and sends it to a path built from
 * the URL-encoded database id and user name. The inner consumer prints a confirmation on 201,
 * raises a command error carrying the response content on 400 or 409, and passes any other status
 * to the default handling.
 */
package com.sap.core.persistence.commands.ase;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.google.gson.JsonObject;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.DefaultResponseConsumingStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpClientProvider;
import com.sap.core.tunnelcommands.framework.executor.HttpPutStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;

@Parameters(commandDescription="Sets a new password for an existing ASE database user; overwrites the existing password.")
public class SetDatabaseUserPasswordCommand extends AbstractCommandWithDBPassword {

    private static final String CHANGE_DB_USER_PASSWORD = "set-db-user-password-ase";

    @Parameter(names="--db-user", description="The name of the database user to access the database", required = true)
    private String dbUserParameter;

    @Override
    public void init() throws CommandException {
        // The argument checks run before super.init(), so a missing account, id or --db-user is
        // reported before any parent initialisation.
        checkArgAccount();
        checkArgId();
        checkArgDbUser();
        super.init();
    }
    
    private void checkArgDbUser(){
        CheckHelper.checkArgSpecified("--db-user", "--db-user", dbUserParameter);
    }

    @Override
    public String getGroup() {
        return "persistence";
    }

    @Override
    public String getName() {
        return CHANGE_DB_USER_PASSWORD;
    }

    @Override
    public void run() throws CommandException {    
        // This runs before the body is built, because getCommandParamsAsJson reads
        // dbPasswordParameter when it is called.
        checkPassword();
        HttpPutStrategy restCallStrategy = new HttpPutStrategy(getCommandParamsAsJson());
        
        // For example, id mydb and user admin give the path
        // ase/databases/mydb/users/admin/setpassword.
        CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(restCallStrategy, new SetDatabaseUserPasswordConsumer(), this, "ase/databases/" + HttpClientProvider.encodeURLString(databaseId) + "/users/" + HttpClientProvider.encodeURLString(dbUserParameter) + "/setpassword");
        helper.executeRequest();
    }
    

    private JsonObject getCommandParamsAsJson() {
        JsonObject props = new JsonObject();
        props.addProperty("dbPassword", dbPasswordParameter);
        return props;
    }

    private class SetDatabaseUserPasswordConsumer extends DefaultResponseConsumingStrategy {

        @Override
        public void consume(HttpResponseContext context) throws CommandException {
            int statusCode = context.getResponse().getStatusLine().getStatusCode();
            // Only 201 counts as success here; any status not listed goes to the parent consumer.
            switch (statusCode) {
                case 201: {
                    System.out.println(String.format("The new password of user '%s\u2019 is set.",dbUserParameter));
                    break;
                }
                case 409:
                case 400: {
                    throwCommandExceptionWithContentInfoAndLog(null, context);
                    break;
                }
                default: {
                    super.consume(context);
                }
            }
        }
    }
}
