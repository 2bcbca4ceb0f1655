/*
 * Lists the application's log files as a console table. run logs the arguments, creates the REST
 * client through LogCommand, fetches the file list and hands it to printLogFilesList, which orders
 * and prints it. REST errors are translated into console exceptions as in the other log commands,
 * with authorization failures becoming security exceptions.
 */
package com.sap.core.log.dev.cmd.commands;

import com.beust.jcommander.Parameters;
import com.sap.core.log.dev.app.logs.AppLogFile;
import com.sap.core.log.dev.cmd.util.LastModifiedComparator;
import com.sap.core.log.dev.cmd.util.LogCmdUtil;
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

@Parameters(commandDescription = "Lists all log files of your application sorted by date in a table format, starting with the latest modified")
public class ListLogFilesCommand extends LogCommand {

	private static final String COMMAND_EXAMPLE_LIST_LOGS = "neo list-logs --account mysubaccount --application demo --user s1234567 --host hanatrial.ondemand.com";

	@Override
	public void run() throws CommandException {
		IAppLogsREST logClient = null;

		try {
			DumpHelper.dumpOperationList(getUser(), "Executing [" + getName() + "] command with arguments: ", getArgsToBeDumped().toArray());

			logClient = createLogClient();

			List<AppLogFile> appLogFiles = logClient.getAppLogFiles();

			printLogFilesList(appLogFiles);
		} catch (UnauthorizedException e) {
			throw new com.sap.jpaas.infrastructure.console.exception.SecurityException(e);
		} catch (MalformedURLException e) {
			throw new CommandException(e);
		} catch (ForbiddenException e) {
			throw new com.sap.jpaas.infrastructure.console.exception.SecurityException(e);
		} catch (NotFoundException e) {
			throw new CommandException(e);
		} catch (LogOperationsException e) {
			// An UnknownHostException cause is unwrapped so the unreachable host is what the user
			// sees.
			if (e.getCause() instanceof UnknownHostException)
				throw new CommandException(e.getCause());
			throw new CommandException(e);
		}
	}

	/**
	 * Prints the log files list to the console.
	 * 
	 * @param appLogFiles
	 */
	private void printLogFilesList(List<AppLogFile> appLogFiles) {
		// Sorting by LastModifiedComparator and then reversing yields the opposite of the
		// comparator's order; both steps change the passed list in place.
		Collections.sort(appLogFiles, new LastModifiedComparator());
		Collections.reverse(appLogFiles);
		System.out.println();
		LogCmdUtil.printSuccessfullOperation(getName());
		// Date is left-aligned in 24 characters, size right-aligned in 11, name left-aligned in
		// 24; a longer value widens its cell rather than being cut.
		System.out.format("%1$-24s  %2$11s  %3$-24s\n", "Last Modified", "Size (Bytes)", "File Name");
		// The same format with empty strings prints a spacer row of 63 spaces (24 + 2 + 11 + 2 +
		// 24) between heading and data.
		System.out.format("%1$-24s  %2$11s  %3$-24s\n", "", "", "");
		// With an empty list only the success line and the two heading rows are printed.
		for (AppLogFile appLogFile : appLogFiles) {
			String fileName = appLogFile.getName();
			String lastModified = LogCmdUtil.formatDate(appLogFile.getLastModified());
			String size = LogCmdUtil.formatNumber(appLogFile.getSize());
			System.out.format("%1$-24s  %2$11s  %3$-24s\n", lastModified, size, fileName);
		}
		System.out.println();
	}

	@Override
	public String getName() {
		return "list-logs";
	}

	@Override
	public String getExample() {
		return COMMAND_EXAMPLE_LIST_LOGS;
	}
}
