/*
 * Revokes one database tunnel grant, identified by its access token, with an HTTP DELETE to
 * "dbtunnelaccesstoken/" plus the URL-encoded token. init requires the token before the base init
 * runs. Unless --silent is set, run first asks for confirmation on the system console and fails
 * when no console exists. The inner consumer parses a 200 body as one DbTunnelAccessTokenResponse
 * and prints which subaccount and database the revoked grant covered.
 */
package com.sap.core.persistence.commands.tunnel;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.persistence.commands.AbstractAccountCommand;
import com.sap.core.persistence.commands.entities.DbTunnelAccessTokenResponse;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.HttpClientProvider;
import com.sap.core.tunnelcommands.framework.executor.HttpDeleteStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.core.tunnelcommands.framework.executor.JsonConsumingStrategy;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;

import java.io.Console;

/**
 * Revocation of Schema Access Tokens.
 */
@Parameters(commandDescription = "Revokes the database tunnel access granted to another subaccount.")
public class RevokeDbTunnelAccessCommand extends AbstractAccountCommand {

    static final String REVOKE_DB_TUNNEL_ACCESS_COMMAND_NAME = "revoke-db-tunnel-access";

    /**
     * Required; it becomes the last path segment of the DELETE request.
     */
    @Parameter(names = "--access-token", description = "Access token that identifies the grant")
    private String  accessToken;

    /**
     * When true, the prompt is skipped and no console is needed.
     */
    @Parameter(names = "--silent", description = "(optional) Suppresses the command line confirmation prompt")
    private boolean silent = false;

    /**
     * Consumer that processes the response for the command.
     */
    class RevokeAccessConsumer extends JsonConsumingStrategy<DbTunnelAccessTokenResponse> {

        private RevokeAccessConsumer() {
            super(DbTunnelAccessTokenResponse.class);
        }

        /**
         * 200 prints the revoked grant. 400 goes to throwCommandExceptionWithContentInfoAndLog
         * with a null first argument. Every other status is left to JsonConsumingStrategy.consume.
         */
        @Override
        public void consume(HttpResponseContext context) throws CommandException {

            int statusCode = context.getStatusCode();
            if (statusCode == 200) {
                // The database and subaccount named in the message come from the server response,
                // not from local parameters.
                final DbTunnelAccessTokenResponse response = getJsonObject(context);
                final String databaseId = response.getDatabaseId();
                final String toAccount = response.getToAccount();

                final String out = "Revoked grant to open database tunnel from subaccount '" + toAccount + "' to "
                        + "database '" + databaseId + "'.";
                System.out.println(out);
            } else if (statusCode == 400) {
                throwCommandExceptionWithContentInfoAndLog(null, context);
            } else {
                super.consume(context);
            }
        }
    }

    @Override
    public String getName() {
        return REVOKE_DB_TUNNEL_ACCESS_COMMAND_NAME;
    }

    @Override
    public String getGroup() {
        return "database tunnel";
    }

    @Override
    public void init() throws CommandException {
        // The token check runs before super.init(), so a missing token is reported before the base
        // initialization.
        checkArgAccessToken();
        super.init();
    }

    /**
     * Checks if the required parameter {@link #accessToken} is set.
     */
    public void checkArgAccessToken() {
        CheckHelper.checkArgSpecified(null, "--access-token", accessToken);
    }

    @Override
    public void run() throws CommandException {
        // Because of short-circuit evaluation, userConfirm is never called when silent is true. A
        // declined prompt ends the command with code 50.
        if (!silent && !userConfirm()) {
            throw new CommandException("Operation was canceled by user.", 50);
        }
        executeRevokeSchemaAccess();
    }

    private boolean userConfirm() {
        // System.console() returns null when there is no interactive console, for example when
        // input or output is redirected. That case fails with code 167 instead of prompting.
        Console cons = System.console();
        if (cons != null) {
            System.out.println("Are you sure you want to permanently revoke the database tunnel grant? "
                    + "This operation cannot be reverted. (yes/no)");
            String answer = cons.readLine();
            // Only "yes" or "y", in any case, confirm. Any other answer, or null at end of input,
            // returns false and cancels the command.
            return "yes".equalsIgnoreCase(answer) || "y".equalsIgnoreCase(answer);
        } else {
            throw new CommandException(
                    "No console available. Please use parameter --silent to force the deletion without console.",
                    167);
        }
    }

    private void executeRevokeSchemaAccess() {
        final CommandTunnelRequestExecutor helper;
        // Example: token "abc" gives "dbtunnelaccesstoken/abc". This is the same singular path
        // prefix the grant command uses for PUT.
        helper = new CommandTunnelRequestExecutor(new HttpDeleteStrategy(), new RevokeAccessConsumer(),
                this, "dbtunnelaccesstoken/" + HttpClientProvider.encodeURLString(accessToken));
        helper.executeRequest();
    }

}
