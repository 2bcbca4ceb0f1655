/*
 * Downloads one named log file of the application into a local folder. run checks --file and
 * --directory, logs the call arguments, then lets checkTargetFile decide about an existing local
 * file; only after that is the REST client created and the gzip stream fetched. shouldOverwrite
 * carries the prompt answer from checkTargetFile to the write step. REST failures become console
 * exceptions, with authorization errors turned into security exceptions.
 */
package com.sap.core.log.dev.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.beust.jcommander.Parameters;
import com.sap.core.log.dev.cmd.util.LogCmdUtil;
import com.sap.core.log.dev.rest.client.IAppLogsREST;
import com.sap.core.log.dev.rest.client.exceptions.ForbiddenException;
import com.sap.core.log.dev.rest.client.exceptions.LogOperationsException;
import com.sap.core.log.dev.rest.client.exceptions.NotFoundException;
import com.sap.core.log.dev.rest.client.exceptions.UnauthorizedException;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.io.Console;
import java.io.File;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Collections;
import java.util.zip.GZIPInputStream;

@Parameters(commandDescription = "Downloads a particular log file")
public class GetLogFileCommand extends LogCommand {

	private static final String COMMAND_EXAMPLE_GET_LOG = "neo get-log --account mysubaccount --application demo --user s1234567 --host hanatrial.ondemand.com --directory C:\\MyDemoApps\\log --file jpaas_audit_log.log";

	@Parameter(names = { "-f", "--file" }, description = "The log file name including its extension")
	protected String logFileName;

	@Parameter(names = { "-d", "--directory" }, description = "Local folder location under which the file will be downloaded. If the directory you have specified does not exist, it will be created")
	protected File folder;
	
	@Parameter(names = { "-w", "--overwrite" }, description = "Overwrites a file with the same name if such already exists. If you do not explicitly include the --overwrite argument, you will be notified and asked if you want to overwrite the file. Default: true")
	protected boolean overwrite;

	/**
	 * Set only by checkTargetFile from the prompt answer; stays false when the file is absent or
	 * --overwrite was given.
	 */
	private boolean shouldOverwrite = false;

	@Override
	public void run() throws CommandException {

		IAppLogsREST logClient = null;

		try {
			CheckHelper.checkArgSpecified("-f", "--file", logFileName);
			// Must run before the dump below, since getArgsToBeDumped calls folder.getPath().
			if (folder == null)
				throw new ParameterException("-d or --directory not spcified");
			DumpHelper.dumpOperationList(getUser(),
					"Executing [" + getName() + "] command with arguments: ", getArgsToBeDumped().toArray());

			File targetFile = new File(folder, logFileName);
			
			// Runs before createLogClient, so declining the prompt ends the process before any
			// request reaches the server.
			checkTargetFile(targetFile);
			logClient = createLogClient();

			GZIPInputStream appLogFileStream = logClient.getAppLogFileStream(logFileName);
			// The folder is created only once the stream was obtained, so a request that throws
			// leaves no new directory behind.
			if (!folder.exists())
				folder.mkdirs();
			// An existing file is replaced when the user answered "y" at the prompt or gave
			// --overwrite.
			LogCmdUtil.inputStreamToFile(targetFile, appLogFileStream, !(shouldOverwrite || overwrite));

			LogCmdUtil.printSuccessfullOperation(getName());

		} catch (UnauthorizedException e) {
			throw new com.sap.jpaas.infrastructure.console.exception.SecurityException(e);
		} catch (MalformedURLException e) {
			throw new CommandException(e);
		} catch (ForbiddenException e) {
			throw new com.sap.jpaas.infrastructure.console.exception.SecurityException(e);
		} catch (NotFoundException e) {
			throw new CommandException(e);
		} catch (LogOperationsException e) {
			// An UnknownHostException cause is rethrown on its own so its message is reported
			// rather than the wrapper's.
			if (e.getCause() instanceof UnknownHostException)
				throw new CommandException(e.getCause());
			throw new CommandException(e);
		}
	}

	/**
	 * Checks if file with the same name as the specified exists to decide if the client should be asked if it wants to replace such.
	 * 
	 * @param targetFile
	 */
	private void checkTargetFile(File targetFile) {
		// Asking is skipped when the file is new or --overwrite was given. Only an exact lowercase
		// "y" counts as yes; "Y", "yes" or a null readLine result at end of input make
		// System.exit(0) stop the whole process with status 0.
		if (targetFile.exists() && !overwrite) {
			String userAnswer = getUserAnswer(targetFile);
			shouldOverwrite = "y".equals(userAnswer);
			if (!shouldOverwrite) {
				System.exit(0);
			}
		}
	}

	/**
	 * Asks the user if the file should be overwritten in case it already exists.
	 * 
	 * @param targetFile
	 * @return the user's answer
	 */
	protected String getUserAnswer(File targetFile) {
		// System.console() is null when there is no interactive console, for instance with
		// redirected input, so no prompt is possible and the command fails.
		Console c = System.console();
		if (c == null)
			throw new CommandException("No console available.");
		
		return c.readLine(String.format("File %s already exists. Do you want to replace it (y/n)?", targetFile.toString()));
	}

	@Override
	public String getName() {
		return "get-log";
	}

	@SuppressWarnings("boxing")
	@Override
	protected Collection<String> getArgsToBeDumped() {
		Collection<String> args = super.getArgsToBeDumped();
		// overwrite + "" turns the flag into "true" or "false" for the dump list.
		Collections.addAll(args, "directory", folder.getPath(), "file", logFileName, "overwrite", overwrite + "");
		return args;
	}

	@Override
	public String getExample() {
		return COMMAND_EXAMPLE_GET_LOG;
	}
}
