/*
 * Implements delete-db-hana: init checks the account and the ID. Unless --silent is set, run asks
 * for confirmation on the console; unless --force is set, it then runs two GET pre-checks before
 * sending the DELETE to hana/databases/<id>. Each pre-check uses its own consumer, which records
 * in a Boolean field whether the database still has bindings or db tunnel access tokens. When one
 * is found, the consumer prints an explanation, and it turns a 404 into a "doesn't exist" error.
 * isDeletionAllowed reads these fields right after each request and makes the token check only
 * when no bindings were found.
 */
package com.sap.core.persistence.commands.hana;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.persistence.commands.AbstractAccountCommand;
import com.sap.core.persistence.commands.entities.DbTunnelAccessTokenResponse;
import com.sap.core.persistence.commands.entities.DbsInfoEntity;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.DefaultResponseConsumingStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpClientProvider;
import com.sap.core.tunnelcommands.framework.executor.HttpDeleteStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpGetStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.core.tunnelcommands.framework.executor.JsonConsumingStrategy;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;

import java.io.Console;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.log4j.Logger;

/**
 * delete-db-hana CLI command
 *
 * <p>
 * command to delete a HANA database according to parameters: -a <account ID> -i <id> [-f / --force] [--silent]
 * <p>
 * Unless --silent is set, the user is asked to confirm the deletion. Unless -f / --force is set, the deletion is only
 * requested if the database has no bindings and no db tunnel access tokens.
 * <p>
 * Cloud Client CLI output: Request to delete database '<id>' accepted.
 */
@Parameters(commandDescription = "BETA: Deletes the HANA database with the specified ID")
public class DeleteDatabaseHana extends AbstractAccountCommand {

    Logger LOGGER = Logger.getLogger(DeleteDatabaseHana.class);

    @Parameter(names = { "-i", "--id" }, description = "HANA database ID.")
    private String idParameter;

    @Parameter(names = { "-f", "--force" }, description = "(optional) Forcefully deletes the HANA database, including all application bindings.", required = false)
    private boolean forceParameter = false;

    @Parameter(names = { "--silent" }, description = "(optional) Suppresses the command line confirmation prompt", required = false)
    private boolean silentParameter = false;

    static final String DELETE_DATABASE_HANA_COMMAND_NAME = "delete-db-hana";

    @Override
    public void init() throws CommandException {
        checkArgAccount();
        checkArgId();
        super.init();
    }

    private void checkArgId() {
        CheckHelper.checkArgSpecified("-i", "--id", idParameter);
    }

    public String getGroup() {
        return "persistence";
    }

    public String getName() {
        return DELETE_DATABASE_HANA_COMMAND_NAME;
    }

    /**
     * The empty silent branch skips the prompt; a declined prompt aborts with code 50 before any
     * request is sent.
     */
    public void run() throws CommandException {
        if (this.silentParameter) {
            // carry on
        } else if (!userConfirm()) {
            throw new CommandException("User declined the deletion.", 50);
        }

        // With --force, short-circuit evaluation skips both pre-checks. If the pre-checks find
        // bindings or tokens, run returns without sending the DELETE and without an error, leaving
        // only the printed explanation.
        if (forceParameter || isDeletionAllowed()) {
            HttpDeleteStrategy restCallStrategy = new HttpDeleteStrategy();
            CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(restCallStrategy,
                    new DeleteDatabaseConsumer(), this,
                    "hana/databases/" + HttpClientProvider.encodeURLString(this.idParameter));

            helper.executeRequest();
        }
    }

    /**
     * Without a console it throws with code 167 and points the user at --silent. Any answer other
     * than "yes" or "y" in any letter case counts as a refusal, and so does end of input; for
     * example "YES" is accepted and "yep" is declined.
     */
    private boolean userConfirm() {
        Console console = System.console();

        if (console == null) {
            // no console available
            throw new CommandException("No console available. Please use parameter --silent to force the deletion.",
                    167);
        }

        System.out.println("Are you sure you want to permanently delete the HANA database '" + this.idParameter
                + "'? This operation cannot be reverted. (yes/no) ");

        String answer = console.readLine();
        if (answer == null) {
            return false;
        }
        answer = answer.toLowerCase();

        return "yes".equals(answer) || "y".equals(answer);
    }

    /**
     * Returns false as soon as the first check finds bindings, so the token lookup only runs when
     * there are none. A missing database ends either lookup with an exception from its consumer,
     * not with a return value.
     */
    private boolean isDeletionAllowed() {
        CheckIfBindingsExistConsumer bindingConsumer = new CheckIfBindingsExistConsumer();

        // check first if Bindings exist
        CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(new HttpGetStrategy(), bindingConsumer,
                this, "hana/databases/" + HttpClientProvider.encodeURLString(this.idParameter));
        helper.executeRequest();

        if (bindingConsumer.isExistBindings()) {
            return false;
        } else {
            // now we can try to check if DbTunnel Access Token exist
            CheckIfDbTunnelAccessTokensExistConsumer accessTokenConsumer = new CheckIfDbTunnelAccessTokensExistConsumer();
            // The token lookup uses a separate resource path, dbtunnelaccesstokens/<id>, built
            // from the same encoded ID.
            helper = new CommandTunnelRequestExecutor(new HttpGetStrategy(), accessTokenConsumer,
                    this,
                    "dbtunnelaccesstokens/" + HttpClientProvider.encodeURLString(this.idParameter));
            helper.executeRequest();

            if (accessTokenConsumer.isExistTokens()) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * http response consumer class for the {@link DeleteDatabaseHana}
     * 
     */
    private class DeleteDatabaseConsumer extends DefaultResponseConsumingStrategy {
        @Override
        public void consume(HttpResponseContext context) throws CommandException {
            int statusCode = context.getResponse().getStatusLine().getStatusCode();

            // A 202 prints the acceptance, a 404 or 400 is raised as an error with the response
            // content, and other statuses use the default handling.
            if (statusCode == HttpStatus.SC_ACCEPTED) {
                System.out.println("Request to delete database '" + DeleteDatabaseHana.this.idParameter + "' accepted.");
            } else if (statusCode == HttpStatus.SC_NOT_FOUND || statusCode == HttpStatus.SC_BAD_REQUEST) {
                throwCommandExceptionWithContentInfoAndLog(null, context);
            } else {
                super.consume(context);
            }
        }
    }

    /**
     * Parses the database info returned by the GET and records whether bindings exist;
     * isDeletionAllowed reads the result only after executeRequest has finished.
     */
    private class CheckIfBindingsExistConsumer extends JsonConsumingStrategy<DbsInfoEntity> {

        public CheckIfBindingsExistConsumer() {
            super(DbsInfoEntity.class);
        }

        /**
         * Stays null until a 200 response has been parsed, because only the 200 branch of consume
         * assigns it.
         */
        private Boolean isExistBindings = null;

        @Override
        public void consume(HttpResponseContext context) throws CommandException {
            if (context.getStatusCode() == HttpStatus.SC_OK) {
                determineIfDeletionAllowed(getJsonObject(context));
            } else if (context.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                String message = "HANA database '" + DeleteDatabaseHana.this.idParameter + "' doesn't exist.";
                // The custom message tells the user that the given ID does not exist, instead of
                // showing a generic failure.
                throwCommandExceptionWithContentInfoAndLog(null, null, context, message);
            } else {
                super.consume(context);
            }
        }

        private void determineIfDeletionAllowed(DbsInfoEntity dbsInfo) {
            // A null bindings array and an empty one both count as "no bindings".
            if (dbsInfo.getBindings() != null && dbsInfo.getBindings().length != 0) {
                // binding exist
                String message = new StringBuilder()
                        .append("HANA database '")
                        .append(DeleteDatabaseHana.this.idParameter)
                        .append(
                                "' cannot be deleted because there are still bindings to it. Unbind all the applications before deleting the database or use the ")
                        .append("--force").append(" parameter.").toString();
                System.out.println(message);
                this.isExistBindings = true;
                return;
            }

            this.isExistBindings = false;
        }

        private boolean isExistBindings() {
            return this.isExistBindings.booleanValue();
        }
    }

    /**
     * Same pattern as the bindings check, but the 200 body is read as a JSON array of token
     * entries.
     */
    private class CheckIfDbTunnelAccessTokensExistConsumer extends JsonConsumingStrategy<DbTunnelAccessTokenResponse> {

        public CheckIfDbTunnelAccessTokensExistConsumer() {
            super(DbTunnelAccessTokenResponse.class);
        }

        private Boolean isExistTokens = null;

        @Override
        public void consume(HttpResponseContext context) throws CommandException {
            if (context.getStatusCode() == HttpStatus.SC_OK) {
                determineIfDeletionAllowed(getJsonArray(context));
            } else if (context.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                String message = "HANA database '" + DeleteDatabaseHana.this.idParameter + "' doesn't exist.";
                throwCommandExceptionWithContentInfoAndLog(null, null, context, message);
            } else {
                super.consume(context);
            }
        }

        private void determineIfDeletionAllowed(List<DbTunnelAccessTokenResponse> responseList) {
            // A null or empty list means no tokens, so deletion may proceed.
            if (responseList == null || responseList.size() == 0) {
                this.isExistTokens = false;
                return;
            }
            String message = new StringBuilder()
                    .append("HANA database '")
                    .append(DeleteDatabaseHana.this.idParameter)
                    .append(
                            "' cannot be deleted because there are still existing db tunnel access tokens. Remove them all before deleting the database or use the ")
                    .append("--force").append(" parameter.").toString();
            System.out.println(message);
            this.isExistTokens = true;
        }

        private boolean isExistTokens() {
            return this.isExistTokens.booleanValue();
        }
    }
}
