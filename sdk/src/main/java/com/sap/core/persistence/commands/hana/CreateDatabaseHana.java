/*
 * Implements create-db-hana: init validates the command-line options and normalises them, then run
 * makes sure a SYSTEM password is available and posts a JSON body to hana/databases/ through the
 * command tunnel. When no password was passed, run prompts for it twice on the console. The check
 * methods turn the lowercase option words into enum constant names held in the *Value fields, and
 * getCommandParamsAsJson adds only the values that were set. init must run before run, because the
 * trial flag and the normalised values it fills are read when the body and the success message are
 * built.
 */
package com.sap.core.persistence.commands.hana;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.beust.jcommander.Parameters;
import com.google.gson.JsonObject;
import com.sap.core.persistence.commands.AbstractAccountCommand;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.DefaultResponseConsumingStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpPostStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;

import java.io.Console;
import java.util.regex.Pattern;

import org.apache.http.HttpStatus;
import org.apache.log4j.Logger;

/**
 * command to create a HANA database according to parameters: -a <account ID> -i <id> --dbsystem <value>
 * --db-password <value> --web-access <value> --dp-server <value> --script-server <value> --xsengine-mode <value>
 * 
 * 
 * The request body is a JSON object with the properties databaseId, dbSystem (or trialInstance for a trial system),
 * dbPassword and the optional webAccessMode, dpServerMode, scriptServerMode and xsEngineMode. It is posted to
 * hana/databases/.
 * 
 * 
 * Response codes handled: 202 - the request is accepted; 409, 400 - the request is rejected.
 */
@Parameters(commandDescription = "BETA: Creates a HANA database with the specified ID and settings on a HANA database system")
public class CreateDatabaseHana extends AbstractAccountCommand {

    /**
     * The ID must be a lowercase letter followed by any lowercase letters or digits; for example
     * "db1" matches, while "1db", "Db1" and "db_1" are rejected by checkArgId.
     */
    private static final Pattern HANA_DATABASE_ID_PATTERN = Pattern.compile("[a-z][a-z0-9]*");
    /**
     * Compared case-insensitively with --dbsystem, so both "-trial-" and "-TRIAL-" select a trial
     * instance instead of a named system.
     */
    private static final String DB_SYSTEM_TRIAL = "-TRIAL-";

    Logger LOGGER = Logger.getLogger(CreateDatabaseHana.class);

    // -i
    @Parameter(names = { "-i", "--id" }, description = "HANA database ID. Starts with a letter and contains 'a' - 'z' and '0' - '9'.")
    private String idParameter;

    // --dbsystem
    @Parameter(names = { "--dbsystem" }, description = "ID of a productive HANA database system or -trial-.")
    private String dbSystemParameter;

    // --db-password
    @Parameter(names = { "--db-password" }, description = "The password of the SYSTEM user for the HANA database (optional, queried at the command prompt if omitted).", required = false)
    private String dbPasswordParameter = null;

    // --web-access
    @Parameter(names = { "--web-access" }, description = "Enables or disables access to the HANA database from the Internet: 'enabled' (default), 'disabled'.", required = false)
    private String webAccessModeParameter = null;

    // --dp-server
    @Parameter(names = { "--dp-server" }, description = "Enables or disables the data processing server of the HANA database: 'enabled', 'disabled' (default).", required = false)
    private String dpServerModeParameter = null;

    // --script-server
    @Parameter(names = { "--script-server" }, description = "Enables or disables the script server of the HANA database: 'enabled', 'disabled' (default).", required = false)
    private String scriptServerModeParameter = null;

    // --xsengine-mode
    @Parameter(names = { "--xsengine-mode" }, description = "Specifies how the XS engine should run: 'embedded' (default), 'standalone'.", required = false)
    private String xsengineModeParameter = null;

    static final String CREATE_DATABASE_HANA_COMMAND_NAME = "create-db-hana";

    /**
     * Set by checkArgDbSystem. It decides whether the body carries trialInstance or dbSystem,
     * makes --xsengine-mode illegal and changes the wording of the success message.
     */
    private boolean createTrialInstance = false;

    /**
     * Normalised enum names for the optional modes; null means the option was omitted, and the
     * property is then left out of the request body.
     */
    private String webAccessModeValue = null;
    private String dpServerModeValue = null;
    private String scriptServerModeValue = null;
    private String xsengineModeValue = null;

    /**
     * checkArgDbSystem must come before checkArgXsengineMode, because the latter rejects
     * --xsengine-mode based on createTrialInstance; swapping them would let the option through for
     * trial systems. The password is not validated here but in run.
     */
    @Override
    public void init() throws CommandException {
        checkArgAccount();
        checkArgId();
        checkArgDbSystem();
        checkArgWebAccessMode();
        checkArgDpServerMode();
        checkArgScriptServerMode();
        checkArgXsengineMode();
        super.init();
    }

    private void checkArgId() {
        CheckHelper.checkArgSpecified("-i", "--id", idParameter);

        // matches() requires the whole ID to fit the pattern, not just a prefix. It runs after the
        // presence check, so idParameter is set here.
        if (!HANA_DATABASE_ID_PATTERN.matcher(idParameter).matches()) {
            throw new ParameterException("Invalid HANA database ID '" + idParameter
                    + "'. A valid ID must start with a letter and can only contain 'a' - 'z' and '0' - '9'.");
        }
    }

    private void checkArgDbSystem() {
        CheckHelper.checkArgSpecified(null, "--dbsystem", dbSystemParameter);
        // Any other value is sent unchanged as the dbSystem property.
        if (DB_SYSTEM_TRIAL.equalsIgnoreCase(dbSystemParameter)) {
            createTrialInstance = true;
        }
    }

    /**
     * Accepts exactly "enabled" or "disabled", case-sensitively, and stores the enum name, so
     * "enabled" becomes "ENABLED"; a value such as "Enabled" throws.
     */
    private void checkArgWebAccessMode() {
        if (webAccessModeParameter != null) {
            if ("enabled".equals(webAccessModeParameter)) {
                webAccessModeValue = HanaConstants.WebAccessMode.ENABLED.name();
            } else if ("disabled".equals(webAccessModeParameter)) {
                webAccessModeValue = HanaConstants.WebAccessMode.DISABLED.name();
            } else {
                throw new ParameterException("--web-access must be either 'enabled' or 'disabled'.");
            }
        }
    }

    /**
     * Same mapping as the web access check, applied to the data processing server option.
     */
    private void checkArgDpServerMode() {
        if (dpServerModeParameter != null) {
            if ("enabled".equals(dpServerModeParameter)) {
                dpServerModeValue = HanaConstants.DpServerMode.ENABLED.name();
            } else if ("disabled".equals(dpServerModeParameter)) {
                dpServerModeValue = HanaConstants.DpServerMode.DISABLED.name();
            } else {
                throw new ParameterException("--dp-server must be either 'enabled' or 'disabled'.");
            }
        }
    }

    /**
     * Same mapping again, applied to the script server option.
     */
    private void checkArgScriptServerMode() {
        if (scriptServerModeParameter != null) {
            if ("enabled".equals(scriptServerModeParameter)) {
                scriptServerModeValue = HanaConstants.ScriptServerMode.ENABLED.name();
            } else if ("disabled".equals(scriptServerModeParameter)) {
                scriptServerModeValue = HanaConstants.ScriptServerMode.DISABLED.name();
            } else {
                throw new ParameterException("--script-server must be either 'enabled' or 'disabled'.");
            }
        }
    }

    /**
     * The trial check comes before the value is parsed, so even a valid "embedded" fails for a
     * trial system.
     */
    private void checkArgXsengineMode() {
        if (xsengineModeParameter != null) {
            if (this.createTrialInstance) {
                throw new ParameterException(
                        "When creating a Trial HANA database, the parameter '--xsengine-mode' must not be provided");
            }

            if ("embedded".equals(xsengineModeParameter)) {
                xsengineModeValue = HanaConstants.XsEngineMode.EMBEDDED.name();
            } else if ("standalone".equals(xsengineModeParameter)) {
                xsengineModeValue = HanaConstants.XsEngineMode.STANDALONE.name();
            } else {
                throw new ParameterException("--xsengine-mode must be either 'embedded' or 'standalone'.");
            }
        }
    }

    public String getGroup() {
        return "persistence";
    }

    public String getName() {
        return CREATE_DATABASE_HANA_COMMAND_NAME;
    }

    /**
     * checkPassword must run before the body is built, because getCommandParamsAsJson copies
     * dbPasswordParameter, which the prompt may fill in.
     */
    public void run() throws CommandException {
        checkPassword();

        HttpPostStrategy restCallStrategy = new HttpPostStrategy(getCommandParamsAsJson());
        CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(restCallStrategy,
                new CreateDatabaseConsumer(), this, "hana/databases/");

        helper.executeRequest();
    }

    /**
     * Example: -i mydb --dbsystem -trial- --web-access disabled yields databaseId "mydb",
     * trialInstance "true", dbPassword and webAccessMode "DISABLED", with no dbSystem property.
     * trialInstance is sent as the string "true", not as a JSON boolean.
     */
    private JsonObject getCommandParamsAsJson() {
        JsonObject props = new JsonObject();

        props.addProperty(HanaConstants.DATABASE_ID, idParameter);

        if (createTrialInstance) {
            props.addProperty(HanaConstants.TRIAL_INSTANCE, "true");
        } else {
            props.addProperty(HanaConstants.DB_SYSTEM, dbSystemParameter);
        }

        // Added unconditionally; when called from run, checkPassword has already ensured the value
        // is not blank.
        props.addProperty(HanaConstants.DB_PASSWORD, dbPasswordParameter);

        if (webAccessModeValue != null) {
            props.addProperty(HanaConstants.WEB_ACCESS_MODE, webAccessModeValue);
        }
        if (dpServerModeValue != null) {
            props.addProperty(HanaConstants.DP_SERVER_MODE, dpServerModeValue);
        }
        if (scriptServerModeValue != null) {
            props.addProperty(HanaConstants.SCRIPT_SERVER_MODE, scriptServerModeValue);
        }
        if (xsengineModeValue != null) {
            props.addProperty(HanaConstants.XS_ENGINE_MODE, xsengineModeValue);
        }
        return props;
    }

    /**
     * http response consumer class for the {@link CreateDatabaseHana}
     * 
     */
    private class CreateDatabaseConsumer extends DefaultResponseConsumingStrategy {
        @Override
        public void consume(HttpResponseContext context) throws CommandException {
            int statusCode = context.getResponse().getStatusLine().getStatusCode();

            // The success message names either the trial system or the given system ID, depending
            // on the trial flag.
            if (statusCode == HttpStatus.SC_ACCEPTED) {
                String dbSystemInfo;
                if (createTrialInstance) {
                    dbSystemInfo = "a HANA trial system";
                } else {
                    dbSystemInfo = "HANA system '" + dbSystemParameter + "'";
                }
                System.out
                        .println("Request to create HANA tenant database '"
                                + idParameter
                                + "' as part of "
                                + dbSystemInfo
                                + " is accepted. The request should be processed within next 10-20 minutes. To check the status of this request you may use display-db-info command.");
            } else if (statusCode == HttpStatus.SC_CONFLICT || statusCode == HttpStatus.SC_BAD_REQUEST) {
                // A 409 or 400 becomes a command error carrying the response content; all other
                // statuses go to the default consumer.
                throwCommandExceptionWithContentInfoAndLog(null, context);
            } else {
                super.consume(context);
            }
        }
    }

    /**
     * Acts only when --db-password was omitted or blank; a password given on the command line is
     * used as is, without a repeat check.
     */
    private void checkPassword() {
        if (dbPasswordParameter == null || dbPasswordParameter.trim().isEmpty()) {
            getPassword();
            String passwordRepeated = null;
            Console cons = null;

            // Without a console neither prompt runs, so the password stays unset and the check
            // below throws, asking for --db-password.
            if ((cons = System.console()) != null) {
                char[] passwd1 = cons.readPassword("%s", "Password for HANA database SYSTEM user: ");
                // An empty entry leaves the field unset, which leads to the "must be specified"
                // error below.
                if (passwd1 != null && passwd1.length > 0) {
                    dbPasswordParameter = new String(passwd1);
                }
                char[] passwd2 = cons.readPassword("%s", "Repeat password for HANA database SYSTEM user: ");
                if (passwd2 != null && passwd2.length > 0) {
                    passwordRepeated = new String(passwd2);
                }
            }
            if (dbPasswordParameter == null || dbPasswordParameter.trim().isEmpty()) {
                throw new ParameterException("Parameter '--db-password' must be specified");
            } else if (!dbPasswordParameter.equals(passwordRepeated)) {
                throw new ParameterException("The password and the repeated password must be identical.");
            }
        }
    }
}
