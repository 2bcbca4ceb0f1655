/*
 * Asks the server to reset every logger of the application to its initial level and reports the
 * outcome. run logs the arguments, creates the REST client, calls resetAppLoggers and picks the
 * message from the returned ResetResult. REST failures are mapped to console exceptions, with
 * authorization problems becoming security exceptions.
 */
package com.sap.core.log.dev.cmd.commands;

import com.beust.jcommander.Parameters;
import com.sap.core.log.dev.rest.client.IAppLogsREST;
import com.sap.core.log.dev.rest.client.ResetResult;
import com.sap.core.log.dev.rest.client.exceptions.ForbiddenException;
import com.sap.core.log.dev.rest.client.exceptions.LogOperationsException;
import com.sap.core.log.dev.rest.client.exceptions.NotFoundException;
import com.sap.core.log.dev.rest.client.exceptions.UnauthorizedException;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.net.MalformedURLException;
import java.net.UnknownHostException;

@Parameters(commandDescription = ResetLogLevelsCommand.COMMAND_DESCRIPTION_RESET_LOG_LEVELS)
public class ResetLogLevelsCommand extends LogCommand {

	private static final String MSG_RESULT_RESET_LOG_LEVELS_SUCCESS = "Log levels reset successfully.";
	private static final String MSG_RESULT_RESET_LOG_LEVELS_SUCCESS_RESTART = "Log levels reset successfully. Restart the application to apply the change.";
	public static final String COMMAND_DESCRIPTION_RESET_LOG_LEVELS = "Resets all logger levels to their initial state. The change takes effect after application restart.";
	private static final String COMMAND_EXAMPLE_RESET_LOG_LEVELS = "neo reset-log-levels --account mysubaccount --application demo --user s1234567 --host hanatrial.ondemand.com";
	public static final String COMMAND_NAME_RESET_LOG_LEVELS = "reset-log-levels";

	@Override
	public void run() throws CommandException {

		IAppLogsREST logClient = null;

		try {
			DumpHelper.dumpOperationList(getUser(), "Executing [" + getName() + "] command with arguments: ",	getArgsToBeDumped().toArray());

			logClient = createLogClient();

			ResetResult resetResult = logClient.resetAppLoggers();

			// Print message
			String resultMessage = MSG_RESULT_RESET_LOG_LEVELS_SUCCESS_RESTART;

			// The restart message is the default; only ResetResult.OK switches to the plain
			// success message, so any other result, null included, tells the user to restart.
			if (ResetResult.OK == resetResult) {
				resultMessage = MSG_RESULT_RESET_LOG_LEVELS_SUCCESS;
			}

			// Printed only after the reset call returned; a failing call goes to the catch blocks
			// instead.
			DumpHelper.dumpWithNewLine(resultMessage);

		} catch (UnauthorizedException e) {
			throw new com.sap.jpaas.infrastructure.console.exception.SecurityException(e);
		} catch (MalformedURLException e) {
			throw new CommandException(e);
		} catch (ForbiddenException e) {
			throw new com.sap.jpaas.infrastructure.console.exception.SecurityException(e);
		} catch (NotFoundException e) {
			throw new CommandException(e);
		} catch (LogOperationsException e) {
			// An UnknownHostException cause is rethrown directly so the unresolved host shows in
			// the error.
			if (e.getCause() instanceof UnknownHostException)
				throw new CommandException(e.getCause());
			throw new CommandException(e);
		}
	}

	@Override
	public String getName() {
		return COMMAND_NAME_RESET_LOG_LEVELS;
	}

	@Override
	public String getExample() {
		return COMMAND_EXAMPLE_RESET_LOG_LEVELS;
	}
}
