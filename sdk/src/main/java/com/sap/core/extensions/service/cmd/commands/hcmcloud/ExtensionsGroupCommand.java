/*
 * Base for the console commands of the "extensions" group, each of which runs one remote operation
 * and reports its outcome. init() runs the validators and the validateInput hook, then registers
 * the generic error messages followed by the subclass's own. run() dumps the arguments and builds
 * an HTTP client with timeouts. It then lets the subclass create the operation and polls it via
 * getOperation until it leaves PROCESSING or a minute passes. Finally it prints the subclass's
 * success message or throws the registered error. cleanup() shuts down the client that run()
 * stored.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.sap.core.extensions.service.cmd.client.operation.BadOperationRequestException;
import com.sap.core.extensions.service.cmd.client.operation.ErrorResponseBean;
import com.sap.core.extensions.service.cmd.client.operation.Operation;
import com.sap.core.extensions.service.cmd.client.operation.OperationClientFactory;
import com.sap.core.extensions.service.cmd.client.operation.OperationServiceClient;
import com.sap.core.extensions.service.cmd.client.operation.UnauthorizedException;
import com.sap.core.extensions.service.cmd.commands.ParameterUtils;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.validation.ApplicationParamValidator;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.validation.FileExistenceValidator;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.validation.FileSizeValidator;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.validation.JsonFileValidator;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.validation.ParamValidator;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.validation.RequiredFieldValidator;
import com.sap.core.extensions.service.cmd.commands.progress.OperationProgressMonitor;
import com.sap.jpaas.infrastructure.console.command.AccountCommand;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.log4j.Logger;

public abstract class ExtensionsGroupCommand<R> extends AccountCommand {

    private static final String EMPTY_STRING = "";

    /**
     * Templates that initializeGenericErrors formats once, filling each %s from the command name,
     * user or account at that moment.
     */
    private static final String RESTRCTION_VIOLATION_ERR_MSG = "Cannot execute '%s'. The operation feature is not enabled for subaccount '%s'.";
    private static final String MISSING_PERMISSIONS_VIOLATION_ERR_MSG = "User '%s' does not have permissions to execute '%s' on subaccount '%s'.";
    private static final String MISSING_PARAMETER_ERR_MSG = "Required operation parameter is missing. Provide the missing parameter.";
    private static final String INVALID_PARAMETER_ERR_MSG = "Operation parameter is invalid.";
    private static final String TIMEOUT_ERR_MSG = "Timeout was reached waiting for operation to complete.";
    private static final String DISABLED_BETA_FEATURE_ERR_MSG_PATTERN = "Beta feature is not enabled for subaccount '%s'.";
    private static final String DISABLED_COMPANY_INTEGRATION_ERR_MSG_PATTERN = "The link from SAP SuccessFactors company, associated with account '%s', is disabled";

    private static final Logger LOGGER = Logger.getLogger(ExtensionsGroupCommand.class);

    protected static final String LINE_SEPARATOR = System.getProperty("line.separator");
    protected static final String START_PROCESSING_OPERATION_MSG = "Executing [%s] command with arguments: ";

    private static final String EXTENSIONS_COMMANDS_GROUP_NAME = "extensions";

    /**
     * Polling gives up after one minute (60000 ms), while a single HTTP read may block for up to
     * four minutes (240000 ms). Connecting is capped at 30 s.
     */
    private static final int COMMAND_EXECUTION_TIMEOUT_MILLIS = 1 * 60 * 1000;

    private static final int CONNECTION_TIMEOUT_MILLIS = 30 * 1000;

    private static final int READ_TIMEOUT_MILLIS = 4 * 60 * 1000;

    /**
     * Five seconds between status polls, so a one-minute wait allows about a dozen polls after the
     * first.
     */
    private static final int POLL_INTERVAL_MILLIS = 5000;

    /**
     * Created with this while construction is still running. The generator only stores the
     * reference and reads the command when getExample is called.
     */
    protected final ExtensionsCommandExampleGenerator exampleGenerator = new ExtensionsCommandExampleGenerator(this);

    /**
     * Assigned in run() before executeCommand calls createOperation, so subclass calls can use it
     * from that point on, but not earlier.
     */
    protected OperationServiceClient operationsClient;

    private final OperationClientFactory operationClientFactory;

    private final ExtensionsCommandErrorRegistry<R> errorRegistry;

    /**
     * Kept so cleanup() can shut down its connection manager. It stays null if run() never reached
     * createOperationsClient.
     */
    private HttpClient httpClient;

    /**
     * Run in array order during init, before validateInput.
     */
    private ParamValidator[] paramValidators;

    /**
     * Default wiring: a new client factory and registry, plus five validators applied in the order
     * listed.
     */
    public ExtensionsGroupCommand() {
        this(new OperationClientFactory(), new ExtensionsCommandErrorRegistry<R>(), new RequiredFieldValidator(),
                new ApplicationParamValidator(), new FileExistenceValidator(), new FileSizeValidator(),
                new JsonFileValidator());
    }

    /**
     * Lets callers supply their own factory, registry and validators. The varargs array is stored
     * as given.
     */
    public ExtensionsGroupCommand(OperationClientFactory operationClientFactory,
            ExtensionsCommandErrorRegistry<R> errorRegistry, ParamValidator... paramValidators) {
        this.operationClientFactory = operationClientFactory;
        this.errorRegistry = errorRegistry;
        this.paramValidators = paramValidators;
    }

    @Override
    public String getGroup() {
        return EXTENSIONS_COMMANDS_GROUP_NAME;
    }

    @Override
    public String getExample() {
        return exampleGenerator.generateExample();
    }

    /**
     * super.init() runs first, and validation comes before any registration. Generic errors are
     * registered before the command-specific ones, so a subclass that registers a code already in
     * use replaces the generic message.
     */
    @Override
    public void init() throws CommandException {
        try {
            super.init();
            validateParameters();
            initializeGenericErrors();
            registerCommandSpecificErrors();
        } catch (CommandException | ParameterException e) {
            throw e;
        } catch (Exception e) {
            String errorMessage = getBackendErrorMessage();
            LOGGER.error(errorMessage, e);
            throw new CommandException(errorMessage);
        }
    }

    private void validateParameters() {
        for (ParamValidator validator : this.paramValidators) {
            validator.validate(this);
        }
        validateInput();
    }

    /**
     * Messages are formatted now, using the user, name and account values at init time rather than
     * when the error is raised.
     */
    private void initializeGenericErrors() {
        registerError(AccountErrorCode.NOT_EXTENSION_ACCOUNT, getNotExtensionAccountErrorMessage());
        registerError(AccountErrorCode.NOT_AUTHORIZED_ACCOUNT,
                String.format(MISSING_PERMISSIONS_VIOLATION_ERR_MSG, getUser(), getName(), getAccount()));

        registerError(OperationErrorCode.BACKEND_FAILURE, getBackendErrorMessage());
        registerError(OperationErrorCode.FEATURE_RESTRICTION,
                String.format(RESTRCTION_VIOLATION_ERR_MSG, getName(), getAccount()));

        registerError(OperationErrorCode.MISSING_PARAMETER, MISSING_PARAMETER_ERR_MSG);
        registerError(OperationErrorCode.INVALID_PARAMETER, INVALID_PARAMETER_ERR_MSG);
        registerError(OperationErrorCode.TIMEOUT, TIMEOUT_ERR_MSG);

        // These two go through the template overload, so String.format inserts the account field.
        registerError(OperationErrorCode.BETA_FEATURE_NOT_ENABLED, DISABLED_BETA_FEATURE_ERR_MSG_PATTERN, account);
        registerError(OperationErrorCode.COMPANY_INTEGRATION_DISABLED, DISABLED_COMPANY_INTEGRATION_ERR_MSG_PATTERN,
                account);
    }

    protected abstract String getNotExtensionAccountErrorMessage();

    protected abstract String getBackendErrorMessage();

    protected abstract void registerCommandSpecificErrors();

    /**
     * Empty hook that runs after the shared validators. Subclasses override it for their own
     * checks.
     */
    protected void validateInput() {
    }

    /**
     * A two-argument call resolves to the plain-message overload below, not to this one. A lone
     * message is therefore never passed through String.format, and a '%' in it stays literal.
     */
    protected final void registerError(ErrorCode errorCode, String messageTemplate, Object... messageParams) {
        String message = String.format(messageTemplate, messageParams);
        registerError(errorCode, message);
    }

    protected final void registerError(ErrorCode errorCode, String message) {
        errorRegistry.registerErrorCodeMessage(errorCode, message);
    }

    /**
     * For messages that depend on the failed operation. The creator receives null when the failure
     * came from a rejected request rather than from a finished operation.
     */
    protected final void registerError(ErrorCode errorCode, ErrorMessageCreator<R> errorMessageCreator) {
        errorRegistry.registerErrorCodeHandler(errorCode, errorMessageCreator);
    }

    @Override
    public void run() throws CommandException {
        // Arguments are dumped before any remote call, so they appear even if the command then
        // fails.
        DumpHelper.dumpOperationList(getUser(), String.format(START_PROCESSING_OPERATION_MSG, this.getName()),
                this.getParameters());
        OperationProgressMonitor progMonitor = new OperationProgressMonitor(getCommandExecutingMessage());
        Operation<R> completedOperation = null;
        try {
            operationsClient = createOperationsClient();
            progMonitor.startMonitor();
            completedOperation = executeCommand();
        } finally {
            // The monitor is stopped in finally, so its output ends whether the operation
            // succeeded or threw.
            progMonitor.stopMonitor();
            // start printing result on a new line
            DumpHelper.dumpWithNewLine(EMPTY_STRING);
        }

        // Reached only when executeCommand returned normally, so completedOperation is no longer
        // null here.
        String successMessage = getSuccessMessage(completedOperation);
        DumpHelper.dumpWithNewLine(successMessage);
    }

    /**
     * Builds the flat name/value list that run() dumps. Host and account come first, then each
     * annotated field that has a value, with "--" removed from every name; for example, "--host"
     * gives "host" followed by the host value.
     */
    protected Object[] getParameters() {
        List<String> args = new ArrayList<String>();
        Collections.addAll(args, getParameterName("--host"), this.getHost());
        Collections.addAll(args, getParameterName("--account"), this.getAccount());

        ParameterFieldsExtractor parameterFieldsExtractor = new ParameterFieldsExtractor();
        for (Field field : parameterFieldsExtractor.extract(this)) {
            Parameter parameter = field.getAnnotation(Parameter.class);
            if (parameter == null) {
                continue;
            }

            addParameter(args, field, parameter);
        }

        return args.toArray();
    }

    private String getParameterName(String paramLongName) {
        // replaceAll removes every "--" in the name, not just the leading one.
        return paramLongName.replaceAll("--", EMPTY_STRING);
    }

    private void addParameter(List<String> args, Field field, Parameter parameter) {
        // Unnamed parameters are skipped before ParameterUtils is called, because it throws on an
        // empty name list. A parameter with only short names still makes it throw.
        if (parameter.names().length == 0) {
            return;
        }
        String parameterLongName = ParameterUtils.getParameterLongName(parameter);
        try {
            // Access is opened only for the read and closed again in finally, even when get fails.
            field.setAccessible(true);
            Object fieldValue = field.get(this);
            if (fieldValue != null) {
                addParameterValue(args, field, parameterLongName, fieldValue);
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException("Could not obtain command parameters for command [" + this.getName() + "]",
                    ex);
        } finally {
            field.setAccessible(false);
        }
    }

    private void addParameterValue(List<String> args, Field field, String parameterLongName, Object fieldValue) {
        String value = String.valueOf(fieldValue);

        // Only primitive boolean fields get flag handling. A Boolean wrapper field is printed like
        // any other value.
        if (field.getType().equals(boolean.class)) {
            addBooleanParameter(args, parameterLongName, value);
        } else {
            Collections.addAll(args, getParameterName(parameterLongName), value);
        }
    }

    private void addBooleanParameter(List<String> args, String parameterLongName, String value) {
        // A false flag is left out entirely. A true one appears as its name followed by "true".
        if (Boolean.parseBoolean(value)) {
            Collections.addAll(args, getParameterName(parameterLongName), value);
        }
    }

    protected abstract String getCommandExecutingMessage();

    /**
     * Takes the client from getHttpClient(), sets a 30 s connect timeout and a 240 s socket read
     * timeout, and keeps it for cleanup(). It then hands the client and the host to the factory.
     */
    protected OperationServiceClient createOperationsClient() {
        httpClient = getHttpClient();
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT_MILLIS);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, READ_TIMEOUT_MILLIS);
        return operationClientFactory.getClient(httpClient, getHost());
    }

    private Operation<R> executeCommand() {
        try {
            // The subclass creates the remote operation for the account and returns its id, which
            // every later poll uses.
            long operationId = createOperation(getAccount());
            LOGGER.debug("Created operation with id " + operationId);

            Operation<R> completedOperationResult = waitOperationProcessing(operationId);
            // Statuses are compared by enum name. Any status other than SUCCESS throws the
            // registry's exception for the operation's error code, and the finished operation is
            // passed to the message creator.
            if (!Operation.Status.SUCCESS.name().equals(completedOperationResult.getStatus().name())) {
                throw getError(completedOperationResult.getErrorCode(), completedOperationResult);
            }

            return completedOperationResult;

        } catch (CommandException e) {
            throw e;
        } catch (UnauthorizedException e) {
            String authorizationFailedMsg = getAuthorizationFailedMsg();
            LOGGER.error(authorizationFailedMsg, e);
            throw new CommandException(authorizationFailedMsg);
        } catch (BadOperationRequestException ex) {
            LOGGER.error("Operation error.", ex);

            // The code comes from the error response. No operation result exists here, so message
            // creators receive null.
            ErrorResponseBean response = ex.getResponseBean();
            throw getError(response.getErrorCode());
        } catch (ParameterException ex) {
            LOGGER.error("Invalid parameter value.", ex);
            throw ex;
        } catch (Exception e) {
            String errorMessage = getBackendErrorMessage();
            LOGGER.error(errorMessage, e);
            throw new CommandException(errorMessage);
        }
    }

    protected abstract long createOperation(String account);

    private Operation<R> waitOperationProcessing(long operationId) {
        // The deadline is set before the first poll and checked only between polls, so a slow
        // getOperation call can run past it.
        long endTimeInMillis = System.currentTimeMillis() + COMMAND_EXECUTION_TIMEOUT_MILLIS;

        Operation<R> operationResult = getOperation(getAccount(), operationId);
        while (isStillProcessing(operationResult) && (System.currentTimeMillis() < endTimeInMillis)) {
            sleep(POLL_INTERVAL_MILLIS);
            operationResult = getOperation(getAccount(), operationId);
        }

        // If the operation is still PROCESSING at the deadline, the last result is dropped. An
        // error operation is returned instead, carrying the code that initializeGenericErrors
        // bound to the timeout message.
        return isStillProcessing(operationResult) ? Operation.<R> error(OperationErrorCode.TIMEOUT.getErrorCode())
                : operationResult;
    }

    protected abstract Operation<R> getOperation(String account, long operationId);

    private boolean isStillProcessing(Operation<R> operation) {
        return Operation.Status.PROCESSING.name().equals(operation.getStatus().name());
    }

    private void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            throw new SleepException("The sleep for " + millis + "ms was interrupted", ex);
        }
    }

    /**
     * Returns the exception instead of throwing it, so callers write "throw getError(...)". The
     * code is logged first.
     */
    private CommandException getError(Integer errorCode) throws CommandException {
        LOGGER.error("Failed operation execution! Error code: " + errorCode);
        return errorRegistry.getError(errorCode);
    }

    private CommandException getError(Integer errorCode, Operation<R> completedOperationResult) {
        LOGGER.error("Failed operation execution! Error code: " + errorCode);
        return errorRegistry.getError(errorCode, completedOperationResult);
    }

    private String getAuthorizationFailedMsg() {
        StringBuilder authorizationMsg = new StringBuilder();
        authorizationMsg.append("Authorization failed. Check if:");
        authorizationMsg.append(LINE_SEPARATOR);
        authorizationMsg.append("1. the subaccount name and the host are correct");
        authorizationMsg.append(LINE_SEPARATOR);
        authorizationMsg.append("2. the provided user has rights to perform the operation in the specified subaccount");
        return authorizationMsg.toString();
    }

    protected abstract String getSuccessMessage(Operation<R> completedOperation);

    @Override
    public void cleanup() throws CommandException {
        // httpClient is null if run() never created a client. Otherwise its connection manager is
        // shut down.
        if (httpClient != null) {
            httpClient.getConnectionManager().shutdown();
        }
    }

}
