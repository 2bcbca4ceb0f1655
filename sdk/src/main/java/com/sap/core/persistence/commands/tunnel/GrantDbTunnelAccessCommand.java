/*
 * Creates a token that lets another subaccount open a tunnel to one database of the current
 * subaccount. init checks that a database ID and a target subaccount are given and that the target
 * differs from the current account. run sends both values as a JSON body in an HTTP PUT to the
 * "dbtunnelaccesstoken/" path through CommandTunnelRequestExecutor. The inner consumer reads the
 * outer command's id and toAccount fields, so its message shows the values parsed for this run.
 */
package com.sap.core.persistence.commands.tunnel;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.beust.jcommander.Parameters;
import com.google.gson.JsonObject;
import com.sap.core.persistence.commands.AbstractAccountCommand;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.DefaultResponseConsumingStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpPutStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;

/**
 * Generates a token that grants members from another subaccount access to one of the subaccount's databases using
 * a database tunnel. Instead of the database ID, the token is used to open the database tunnel.
 */
@Parameters(commandDescription = "Generates a token that grants the members of another subaccount access to a database"
                               + " using a database tunnel. Instead of the database ID, the token is used to open the"
                               + " database tunnel.")
public class GrantDbTunnelAccessCommand extends AbstractAccountCommand {

    /**
     * Required by init and sent to the server as "databaseId".
     */
    @Parameter(names = { "-i", "--id" }, description = "Database ID")
    private String id;

    /**
     * Sent as "toAccount". It must not equal the current account.
     */
    @Parameter(names = "--to-account", description = "The subaccount to be granted database tunnel access based on the access token.")
    private String toAccount;

    static final private String GRANT_DB_TUNNEL_ACCESS_COMMAND_NAME = "grant-db-tunnel-access";

    /**
     * Consumer that processes the response for the command.
     */
    class CreateAccessTokenConsumer extends DefaultResponseConsumingStrategy {

        public CreateAccessTokenConsumer() {
        }

        /**
         * A 201 response prints the response body as the token. A 400 response goes to
         * throwCommandExceptionWithContentInfoAndLog with a null first argument. Every other
         * status is left to DefaultResponseConsumingStrategy.consume.
         */
        @Override
        public void consume(HttpResponseContext context) throws CommandException {

            int statusCode = context.getResponse().getStatusLine().getStatusCode();
            if (statusCode == 201) {
                // The body is printed as it was received, with no parsing, as the token value.
                String output = "Access granted. Token for opening database tunnel from subaccount '" + toAccount + "' "
                        + " to database '" + id + "': " + context.getResponseContentString();
                System.out.println(output);

            } else if (statusCode == 400) {
                throwCommandExceptionWithContentInfoAndLog(null, context);
            } else {
                super.consume(context);
            }
        }
    }

    @Override
    public String getName() {
        return GRANT_DB_TUNNEL_ACCESS_COMMAND_NAME;
    }

    @Override
    public String getGroup() {
        return "database tunnel";
    }

    @Override
    public void init() throws CommandException {
        // The base initialization runs before the argument checks, so the account comparison below
        // uses the account as it stands after super.init().
        super.init();
        checkArgId();
        checkToAccount(toAccount);
        // The comparison is case-sensitive: "Acc" and "acc" pass. A match throws JCommander's
        // ParameterException, not CommandException.
        if (getAccount().equals(toAccount)) {
            String msg = "--account and --to-account cannot refer to the same subaccount.";
            throw new ParameterException(msg);
        }
    }

    /**
     * Checks if the required parameter {@link #id} is set.
     */
    private void checkArgId() {
        CheckHelper.checkArgSpecified("-i", "--id", id);
    }

    /**
     * Checks if the required parameter --to-account is set.
     */
    static void checkToAccount(String toAccount) {
        // The first argument is null because --to-account has no short form. The method is static
        // and takes the value as a parameter, so it can be called without an instance.
        CheckHelper.checkArgSpecified(null, "--to-account", toAccount);
    }

    @Override
    public void run() throws CommandException {

        HttpPutStrategy restCallStrategy = new HttpPutStrategy(getCommandParamsAsJson());

        CommandTunnelRequestExecutor helper;
        // The consumer is an inner instance bound to this command, so it can include id and
        // toAccount in its output.
        helper = new CommandTunnelRequestExecutor(restCallStrategy, new CreateAccessTokenConsumer(), this, "dbtunnelaccesstoken/");
        helper.executeRequest();
    }

    /*
     * Returns a JSON representation of all parameters from this command
     */
    private JsonObject getCommandParamsAsJson() {
        // Example: with id "db1" and toAccount "acc2", the body is
        // {"toAccount":"acc2","databaseId":"db1"}.
        JsonObject props = new JsonObject();
        props.addProperty("toAccount", toAccount);
        props.addProperty("databaseId", id);
        return props;

    }

}
