/*
 * Asks the HANA service, through a PUT sent over the command tunnel, to copy certificates from the
 * file-based store into the in-database store of one tenant database. init runs the parent checks
 * and then requires --id and --db-user. run makes sure a tenant password is present, either given
 * on the command line or typed at the console prompt. It then puts the user and password into the
 * JSON body and sends it to a path built from the URL-encoded tenant id. A 202 reply only means
 * the request was accepted, so the user is pointed to the log. Listed error statuses become
 * command exceptions, and 403 adds a message about the Administrator role.
 */
package com.sap.core.persistence.commands.hana;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.beust.jcommander.Parameters;
import com.google.gson.JsonObject;
import com.sap.core.persistence.commands.AbstractAccountCommand;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.DefaultResponseConsumingStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpClientProvider;
import com.sap.core.tunnelcommands.framework.executor.HttpPutStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;

import java.io.Console;

import org.apache.log4j.Logger;

@Parameters(commandDescription="Copies certificates from the file-based certificate store 'sapsrv.pse' to the SAML and X509 certificate collections of the in-database certificate store of a HANA tenant database")
public class CopyCertificatesDbHanaCommand extends AbstractAccountCommand {

    @Parameter(names = { "-i", "--id" }, description = "HANA database ID. Starts with a letter and contains 'a' - 'z' and '0' - '9'.")
    private String tenantId;

    @Parameter(names="--db-user", description="The name of the HANA tenant database user used for the operation")
    private String dbUser = null;
    
    @Parameter(names="--db-password", description="The password of the HANA tenant database user (optional, queried at the command prompt if omitted).", required = false)
    private String dbPassword = null;
    
    /**
     * The name users type to invoke this command, returned by getName.
     */
    static final String COPY_CERTIFICATES_DB_HANA_COMMAND_NAME = "copy-db-hana-certificates";

    Logger LOGGER = Logger.getLogger(CopyCertificatesDbHanaCommand.class);

    private class CopyCertificatesDbHanaConsumer extends DefaultResponseConsumingStrategy {

        @Override
        public void consume(HttpResponseContext context) throws CommandException {
            int statusCode = context.getResponse().getStatusLine().getStatusCode();
            switch (statusCode) {
                // 202 means the copy was accepted, not that it finished, which is why the message
                // points to display-db-info --show-log.
                case 202: {
                    System.out.println("Request to copy certificates to the in-database certificate store of HANA database '" + tenantId + "'" + " accepted. Use 'display-db-info --show-log' to check the status of the operation.");
                    break;
                }

                case 400:
                case 404:
                case 409:
                case 500: {
                    throwCommandExceptionWithContentInfoAndLog(null, context);
                }

                // Instead of relying on the response content alone, a fixed message naming the
                // role this operation needs is passed to the exception.
                case 403: {
                    throwCommandExceptionWithContentInfoAndLog(null, null, context, "Authorization error - the execution was rejected. The user specified in --user needs the Administrator role in the subaccount specified in --account to execute this operation.");
                }

                default: {
                    super.consume(context);
                    break;
                }
            }
        }
    }

    @Override
    public void init() throws CommandException {
        super.init();
        // Neither --id nor --db-user is marked required in its annotation, so both are enforced
        // here. The short name is null for --db-user because it has no short form.
        CheckHelper.checkArgSpecified("-i", "--id", tenantId);
        CheckHelper.checkArgSpecified(null, "--db-user", dbUser);
    }

    @Override
    public String getGroup() {
        return "persistence";
    }

    @Override
    public String getName() {
        return COPY_CERTIFICATES_DB_HANA_COMMAND_NAME;
    }

    @Override
    public void run() throws CommandException {
        checkPassword();

        // The body is built after checkPassword so that it carries a password entered at the
        // prompt.
        HttpPutStrategy restCallStrategy = new HttpPutStrategy(getCommandParamsAsJson());
        CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(restCallStrategy, new CopyCertificatesDbHanaConsumer(), this,
                "hana/databases/" + HttpClientProvider.encodeURLString(tenantId) + "/copyCertificatesInDatabase" );

        helper.executeRequest();
    }
    
   
    /**
     * The request body holds the keys tenantDbUser and tenantDbPassword.
     */
    private JsonObject getCommandParamsAsJson() {
        JsonObject credentials = new JsonObject();
        credentials.addProperty("tenantDbUser", dbUser);
        credentials.addProperty("tenantDbPassword", dbPassword);
        return credentials;
    }

    private void checkPassword() {
    	// A whitespace-only value counts as missing, so "   " leads to the prompt just as an
    	// omitted --db-password does.
    	if (dbPassword == null || dbPassword.trim().isEmpty()) {
        	getPassword();
            Console cons;
            // System.console() returns null when there is no interactive console, for example when
            // input is piped. In that case no prompt is shown and the check below fails.
            if ((cons = System.console()) != null) {
                char[] passwd = cons.readPassword("%s", "Password for HANA tenant database user: ");
                // An empty entry, such as pressing Enter at once, leaves dbPassword unchanged, so
                // the check below throws.
                if(passwd != null && passwd.length > 0){
                    dbPassword = new String(passwd); 
                }
            }
            if(dbPassword == null || dbPassword.trim().isEmpty()){
                // ParameterException is JCommander's unchecked exception rather than
                // CommandException, so it leaves run without being declared.
                throw new ParameterException("Parameter '--db-password' must be specified" );
            }
        }
    }
}
