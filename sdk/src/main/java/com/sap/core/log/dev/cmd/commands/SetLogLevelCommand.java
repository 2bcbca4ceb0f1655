/*
 * Sets one log level on a set of named loggers of the application. run requires --logger or
 * --loggers plus --level, creates the REST client, logs the arguments, turns the comma-separated
 * names into AppLogger objects through loadAppLoggers and getSpecifiedLoggersNames, and sends them
 * in one setAppLoggers call. The level string is checked by Log4jLevelValidator when options are
 * parsed. REST failures, including an unsupported level, become command or security exceptions.
 */
package com.sap.core.log.dev.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.beust.jcommander.Parameters;
import com.sap.core.log.dev.app.logs.AppLogger;
import com.sap.core.log.dev.cmd.util.LogCmdUtil;
import com.sap.core.log.dev.rest.client.IAppLogsREST;
import com.sap.core.log.dev.rest.client.exceptions.ForbiddenException;
import com.sap.core.log.dev.rest.client.exceptions.LogOperationsException;
import com.sap.core.log.dev.rest.client.exceptions.NotFoundException;
import com.sap.core.log.dev.rest.client.exceptions.UnauthorizedException;
import com.sap.core.log.dev.rest.client.exceptions.UnsupportedLogLevelException;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;
import com.sap.jpaas.infrastructure.console.validator.Log4jLevelValidator;

import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Parameters(commandDescription = SetLogLevelCommand.COMMAND_DESCRIPTION_SET_LOG_LEVEL)
public class SetLogLevelCommand extends LogCommand {

	private static final String COMMAND_EXAMPLE_SET_LOG_LEVEL = "neo set-log-level --account mysubaccount --application demo --user s1234567 --host hanatrial.ondemand.com --level DEBUG --loggers com.acme.foo,com.acme.bar";
	static final String COMMAND_DESCRIPTION_SET_LOG_LEVEL = "Sets a log level for one or multiple loggers";

	/**
	 * Hidden alternative to --loggers; names from both options are merged.
	 */
	@Parameter(names = "--logger", description = "Single or multiple comma-separated logger names. Example: com.acme.foo,com.acme.bar", hidden = true)
	protected String logger;

	@Parameter(names = { "-g", "--loggers" }, description = "Single or multiple comma-separated logger names. Example: com.acme.foo,com.acme.bar")
	protected String loggers;

	@Parameter(names = { "-l", "--level" }, description = "The log level you want to set for the logger(s). Supported log levels: " + "OFF, ERROR, WARN, INFO, DEBUG, TRACE, ALL", validateWith = Log4jLevelValidator.class)
	protected String level;

	@Override
	public void run() throws CommandException {

		IAppLogsREST logClient = null;

		try {
			// When the hidden --logger is set, --loggers is not required; only if this first check
			// throws is --loggers demanded, so one of the two must be present.
			try {
				CheckHelper.checkArgSpecified(null, "--logger", logger);
			} catch (ParameterException e) {
				CheckHelper.checkArgSpecified("-g", "--loggers", loggers);
			}
			CheckHelper.checkArgSpecified("-l", "--level", level);
			// Unlike the other log commands, the client is created before the arguments are
			// dumped.
			logClient = createLogClient();
			DumpHelper.dumpOperationList(getUser(), "Executing [" + getName() + "] command with arguments: ",
					getArgsToBeDumped().toArray());

			List<AppLogger> appLoggers = loadAppLoggers();
			// Catches input that yields no names: for example --loggers "," splits into an empty
			// array, because String.split drops trailing empty strings. This ParameterException is
			// not among the caught types and leaves run unchanged.
			if (appLoggers.size() == 0)
				throw new ParameterException("No logger(s) specified");

			logClient.setAppLoggers(appLoggers);
			LogCmdUtil.printSuccessfullOperation(getName());
		} catch (UnauthorizedException e) {
			throw new com.sap.jpaas.infrastructure.console.exception.SecurityException(e);
		} catch (MalformedURLException e) {
			throw new CommandException(e);
		} catch (ForbiddenException e) {
			throw new com.sap.jpaas.infrastructure.console.exception.SecurityException(e);
		} catch (NotFoundException e) {
			throw new CommandException(e);
		} catch (UnsupportedLogLevelException e) {
			throw new CommandException(e);
		} catch (LogOperationsException e) {
			if (e.getCause() instanceof UnknownHostException)
				throw new CommandException(e.getCause());
			throw new CommandException(e);
		}
	}

	/**
	 * Loads application loggers with the corresponding log levels from the command parameters.
	 * 
	 * @return list of application loggers
	 */
	private List<AppLogger> loadAppLoggers() {
		List<AppLogger> appLoggers = new ArrayList<AppLogger>();
		Set<String> loggerNames = getSpecifiedLoggersNames();
		// Every logger gets the same level from --level; the set has no defined order, so neither
		// does the list sent.
		for (String loggersName : loggerNames) {
			appLoggers.add(new AppLogger(loggersName, level));
		}
		return appLoggers;
	}

	/**
	 * Returns specified logger names
	 * 
	 * @return set of logger names
	 */
	private Set<String> getSpecifiedLoggersNames() {
		Set<String> loggersNames = new HashSet<String>();
		if (loggers != null)
			Collections.addAll(loggersNames, loggers.split(","));
		if (logger != null)
			Collections.addAll(loggersNames, logger.split(","));

		// trim possibly leading/trailing spaces from the logger names
		final Set<String> trimmedLoggerNames = new HashSet<String>();
		// Trimming happens after the first set is filled, so names differing only in surrounding
		// spaces collapse here: "a" and " a" become one entry, while " , " leaves a single empty
		// name.
		for (String loggerName : loggersNames) {
			trimmedLoggerNames.add(loggerName.trim());
		}
		return trimmedLoggerNames;
	}

	@Override
	public String getName() {
		return "set-log-level";
	}

	@Override
	protected Collection<String> getArgsToBeDumped() {
		Collection<String> args = super.getArgsToBeDumped();
		// Either option may be null here when only the other one was given.
		Collections.addAll(args, "loggers", loggers, "logger", logger, "level", level);
		return args;
	}

	@Override
	public String getExample() {
		return COMMAND_EXAMPLE_SET_LOG_LEVEL;
	}
}
