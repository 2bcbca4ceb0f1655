/*
 * Prints every logger of the application with its level. run logs the arguments, creates the REST
 * client, fetches the loggers and passes them to printLoggersList, which sorts them with
 * LoggersComparator and writes a two-column table. Unauthorized and forbidden responses become
 * security exceptions; other REST failures become command exceptions.
 */
package com.sap.core.log.dev.cmd.commands;

import com.beust.jcommander.Parameters;
import com.sap.core.log.dev.app.logs.AppLogger;
import com.sap.core.log.dev.cmd.util.LogCmdUtil;
import com.sap.core.log.dev.cmd.util.LoggersComparator;
import com.sap.core.log.dev.rest.client.IAppLogsREST;
import com.sap.core.log.dev.rest.client.exceptions.ForbiddenException;
import com.sap.core.log.dev.rest.client.exceptions.LogOperationsException;
import com.sap.core.log.dev.rest.client.exceptions.NotFoundException;
import com.sap.core.log.dev.rest.client.exceptions.UnauthorizedException;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

@Parameters(commandDescription = "Lists all available loggers with their log levels for your application")
public class ListLoggersCommand extends LogCommand {

	private static final String COMMAND_EXAMPLE_LIST_LOGGERS = "neo list-loggers --account mysubaccount --application demo --user s1234567 --host hanatrial.ondemand.com";

	@Override
	public void run() throws CommandException {

		IAppLogsREST logClient = null;

		try {
			DumpHelper.dumpOperationList(getUser(), "Executing [" + getName() + "] command with arguments: ",getArgsToBeDumped().toArray());

			logClient = createLogClient();

			List<AppLogger> appLoggers = logClient.getAppLoggers();

			printLoggersList(appLoggers);
		} catch (UnauthorizedException e) {
			throw new com.sap.jpaas.infrastructure.console.exception.SecurityException(e);
		} catch (MalformedURLException e) {
			throw new CommandException(e);
		} catch (ForbiddenException e) {
			throw new com.sap.jpaas.infrastructure.console.exception.SecurityException(e);
		} catch (NotFoundException e) {
			throw new CommandException(e);
		} catch (LogOperationsException e) {
			// Reports the UnknownHostException itself when it is the cause, instead of the
			// wrapping log exception.
			if (e.getCause() instanceof UnknownHostException)
				throw new CommandException(e.getCause());
			throw new CommandException(e);
		}
	}

	/**
	 * Prints the loggers list to the console.
	 * 
	 * @param appLoggers
	 */
	private void printLoggersList(List<AppLogger> appLoggers) {
		// Sorts the passed list in place, so the caller's list is reordered as well.
		Collections.sort(appLoggers, new LoggersComparator());
		System.out.println();
		LogCmdUtil.printSuccessfullOperation(getName());
		// Level is left-aligned in 7 characters and the logger name in 50; longer values make the
		// line wider instead of being truncated.
		System.out.format("%1$-7s  %2$-50s\n", "Level", "Logger");
		// Printing empty strings through the same format yields a blank separator row.
		System.out.format("%1$-7s  %2$-50s\n", "", "");
		// Unlike list-logs, no blank line follows the table.
		for (AppLogger appLogger : appLoggers) {
			String level = appLogger.getLevel();
			String name = appLogger.getName();
			System.out.format("%1$-7s  %2$-50s\n", level, name);
		}
	}

	@Override
	public String getName() {
		return "list-loggers";
	}

	@Override
	public String getExample() {
		return COMMAND_EXAMPLE_LIST_LOGGERS;
	}
}
