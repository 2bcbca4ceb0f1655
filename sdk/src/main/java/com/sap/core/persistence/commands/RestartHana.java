/*
 * Restarts a dedicated HANA database system or one service on it by sending an HTTP POST through
 * the command tunnel. The id is always required, and exactly one of the service name or the system
 * flag must be given. init validates these arguments before run picks the URL prefix and the
 * message-carrying consumer for that mode. executeCommand then appends the id, and
 * CommandTunnelRequestExecutor sends the request and hands the response to the consumer, whose
 * consume method turns the HTTP status into console output or a CommandException.
 */
package com.sap.core.persistence.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.beust.jcommander.Parameters;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.DefaultResponseConsumingStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpClientProvider;
import com.sap.core.tunnelcommands.framework.executor.HttpPostStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;
import org.apache.http.HttpStatus;

@Parameters(commandDescription = "Restarts a HANA Instance or HANA Service. Applicable for dedicated database systems only.")
public class RestartHana extends AbstractAccountCommand {
    @Parameter(names = PersistenceCommandConsts.PARAM_HANA_SERVICE_NAME, description = PersistenceCommandConsts.PARAM_PARAM_HANA_SERVICE_NAME_DESCRIPTION)
    private String serviceParameter;

    @Parameter(names = PersistenceCommandConsts.PARAM_HANA_SYSTEM, description = PersistenceCommandConsts.PARAM_HANA_SYSTEM_DESCRIPTION)
    private boolean isSystemParameterSet = false;

    @Parameter(names = { PersistenceCommandConsts.PARAM_SHORT_ID, PersistenceCommandConsts.PARAM_LONG_ID }, description = PersistenceCommandConsts.PARAM_ID_DESCRIPTION_FOR_RESTART_HANA)
    private String idParameter;

    final static String HANA_RESTART_COMMAND_NAME = "restart-hana";

    @Override
    public void init() throws CommandException {
        super.init();
        // Validation runs after the base initialisation, so a bad argument combination fails
        // before run is ever reached.
        checkArgs();
    }

    private void checkArgs() {
        // The collision check comes first, so giving both options reports the mutual-exclusion
        // error rather than a missing-parameter error.
        checkParametersCollision();
        checkServiceNameOrSystemIsPresent();
        checkHanaInstanceId();
    }

    private void checkHanaInstanceId() {
        CheckHelper.checkArgSpecified(PersistenceCommandConsts.PARAM_LONG_ID, PersistenceCommandConsts.PARAM_SHORT_ID,
            this.idParameter);
    }

    private void checkServiceNameOrSystemIsPresent() {
        // A service name that is empty or only whitespace counts as absent here, so it does not
        // satisfy this check.
        if (!isServiceParameterSet() && !isSystemParameterSet) {
            throw new ParameterException(PersistenceCommandConsts.PARAM_HANA_SERVICE_NAME + " or "
                + PersistenceCommandConsts.PARAM_HANA_SYSTEM + " parameter must be specified");
        }
    }

    private void checkParametersCollision() {
        // Because a blank service name counts as unset, a whitespace-only name together with the
        // system flag is not a collision.
        if (isServiceParameterSet() && isSystemParameterSet) {
            throw new ParameterException("Parameters " + PersistenceCommandConsts.PARAM_HANA_SERVICE_NAME + " and "
                + PersistenceCommandConsts.PARAM_HANA_SYSTEM
                + " are mutually exclusive and must not be specified together.");
        }
    }

    @Override
    public String getGroup() {
        return PersistenceCommandConsts.PERSISTENCE_GROUP;
    }

    @Override
    public String getName() {
        return HANA_RESTART_COMMAND_NAME;
    }

    @Override
    public void run() throws CommandException {

        // checkArgs has already ensured that exactly one mode is active, so one branch always
        // runs; the service mode wins the check order.
        if (isServiceParameterSet()) {
            String urlCommandPrefix = "restarthana/service/" + HttpClientProvider.encodeURLString(serviceParameter);
            executeCommand(new RestartHana.RestartServiceConsumer(), urlCommandPrefix);
        } else if (isSystemParameterSet) {
            executeCommand(new RestartHana.RestartSystemConsumer(), "restarthana/system");
        }

    }

    private boolean isServiceParameterSet() {
        // Trimming makes "  " behave like null, matching the presence and collision checks.
        return serviceParameter != null && !serviceParameter.trim().isEmpty();
    }

    private void executeCommand(final RestartHanaConsumer consumer, final String urlCommandPrefix) {
        HttpPostStrategy restCallStrategy = new HttpPostStrategy();
        // The final URL has the shape "restarthana/service/<encoded name>/dbsystem/<encoded id>"
        // in service mode or "restarthana/system/dbsystem/<encoded id>" in system mode. The id and
        // the service name are URL-encoded separately, so their characters cannot add extra path
        // segments.
        String commandUrl = urlCommandPrefix + "/dbsystem/" + HttpClientProvider.encodeURLString(idParameter);
        CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(restCallStrategy, consumer, this, commandUrl);
        helper.executeRequest();
    }

    private static class RestartServiceConsumer extends RestartHanaConsumer {

        public RestartServiceConsumer() {
            this("Request to restart service accepted.", "Service restart request failed.");
        }

        public RestartServiceConsumer(final String successMessage, final String errorMessage) {
            super(successMessage, errorMessage);
        }
    }

    private static class RestartSystemConsumer extends RestartHanaConsumer {

        public RestartSystemConsumer() {
            this("Request to restart system accepted. You can monitor the system status using "
                + "Configuration and Monitoring -> Open Administration in SAP HANA Studio", "System restart request failed.");
        }

        public RestartSystemConsumer(final String successMessage, final String errorMessage) {
            super(successMessage, errorMessage);
        }

    }

    /**
     * Holds the two messages chosen by the subclass and maps the response status to console output
     * or an exception.
     */
    private static class RestartHanaConsumer extends DefaultResponseConsumingStrategy {

        private String successMessage;
        private String errorMessage;

        public RestartHanaConsumer(final String successMessage, final String errorMessage) {
            this.successMessage = successMessage;
            this.errorMessage = errorMessage;
        }

        @Override
        public void consume(final HttpResponseContext context) throws CommandException {
            int statusCode = context.getStatusCode();

            switch (statusCode) {
                // 200 means the restart request was accepted, not that the restart has finished.
                case HttpStatus.SC_OK:
                    System.out.println(this.successMessage);
                    break;
                case HttpStatus.SC_BAD_REQUEST:
                    // This helper from the parent strategy throws a CommandException that carries
                    // the error message and response details, so the break after it is not
                    // reached.
                    super.throwCommandExceptionWithContentInfoAndLog(this.errorMessage, context);
                    break;
                // On 409 the server's response body is printed as-is and no exception is raised,
                // so the command does not fail on a conflict.
                case HttpStatus.SC_CONFLICT:
                    System.out.println(context.getResponseContentString());
                    break;
                // All other statuses fall back to the parent strategy's generic handling.
                default:
                    super.consume(context);
            }
        }
    }
}
