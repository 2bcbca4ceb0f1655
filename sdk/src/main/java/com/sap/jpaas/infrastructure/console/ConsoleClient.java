/*
 * Entry point of the command-line tool. execute sets up logging, creates every command listed in
 * commands.list in a map sorted by name, then either prints the command list or one command's
 * help, or strips quotes from the remaining arguments and hands them to run. run lets JCommander
 * fill both the command's fields and a CommonOptions, drives the command through init, run or
 * runForStructuredOutput, and cleanup, and turns each failure into an exit code through fail. The
 * help text is built by reflection over the @Parameter fields of the command's class hierarchy and
 * of CommonOptions.
 */
package com.sap.jpaas.infrastructure.console;

import com.beust.jcommander.JCommander;
import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.beust.jcommander.Parameters;
import com.google.gson.GsonBuilder;
import com.sap.core.utils.infrastructure.validation.AuthenticationException;
import com.sap.jpaas.infrastructure.console.command.ConsoleCommand;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.ExitCode;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.exception.SecurityException;
import com.sap.jpaas.infrastructure.console.help.ordering.Group;
import com.sap.jpaas.infrastructure.console.model.ConcealedParemeter;
import com.sap.jpaas.infrastructure.console.model.Hidden;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;
import com.sap.jpaas.infrastructure.console.version.VersionUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;

/**
 * The console client: neo &lt;command&gt; [options], neo help [&lt;command&gt;]. The commands are
 * the classes listed in the resource commands.list beside this class, one class name a line.
 */
public class ConsoleClient {

	/**
	 * getResourceAsStream resolves this name relative to the package of ConsoleClient, so the file
	 * must lie in the same package path.
	 */
	private static final String COMMANDS_RESOURCE = "commands.list";

	private static final String HELP = "help";

	private static final String OUTPUT_HUMAN = "human";

	private static final String OUTPUT_JSON = "json";

	private static final String LOG_FOLDER = "tools/log/";

	private static final String LOG_FILE = "console.log";

	private static final Logger LOGGER = Logger.getLogger(ConsoleClient.class);

	/**
	 * The options every command takes.
	 */
	static class CommonOptions {

		/**
		 * help = true makes JCommander skip its required-option checks when the flag is given, so
		 * "neo <command> --help" works without the mandatory options.
		 */
		@Parameter(names = { "-?", "--?", "--help" }, description = "Show help information", help = true)
		boolean help;

		/**
		 * JCommander accepts any string here; run rejects everything but human and json after
		 * parsing.
		 */
		@Parameter(names = "--output", description = "Set output format [human|json]")
		String output = OUTPUT_HUMAN;
	}

	public static void main(String[] args) {
		// Calling execute directly gives the exit code without ending the JVM.
		System.exit(execute(args));
	}

	/**
	 * Runs the command line and returns the exit code.
	 */
	public static int execute(String... args) {
		// configureLog returns at once if log4j already has appenders, so repeated execute calls
		// in one JVM keep the first setup.
		configureLog(LOG_FILE);
		Map<String, ConsoleCommand<?>> commands;
		try {
			commands = loadCommands();
		} catch (CommandException e) {
			DumpHelper.dumpErrorMessage(e.getMessage());
			return e.getExitCode();
		}
		// Help is recognised here only as the first argument: no arguments or a help word alone
		// print the list, "neo help X" prints X's help, and any arguments after X are ignored.
		if (args.length == 0 || isHelp(args[0])) {
			if (args.length < 2) {
				printCommandList(commands);
				return ExitCode.OK;
			}
			ConsoleCommand<?> command = findCommand(commands, args[1]);
			if (command == null) {
				return ExitCode.GENERAL_ERROR;
			}
			printHelp(command, System.out);
			return ExitCode.OK;
		}
		ConsoleCommand<?> command = findCommand(commands, args[0]);
		if (command == null) {
			return ExitCode.GENERAL_ERROR;
		}
		// Drops the command name; when only the name was given, options is empty.
		String[] options = Arrays.copyOfRange(args, 1, args.length);
		for (int i = 0; i < options.length; i++) {
			options[i] = unquote(options[i]);
		}
		return run(command, options);
	}

	/**
	 * Removes the quotes around a value: the Maven plugin passes a value with spaces in quotes,
	 * with no shell to take them away.
	 */
	private static String unquote(String arg) {
		// Both ends must hold the same quote character and the string must have at least two
		// characters: "my app" in double quotes becomes my app, a lone pair of quotes becomes
		// empty, and a mismatched 'x" stays as it is.
		if (arg.length() > 1 && (arg.charAt(0) == '"' || arg.charAt(0) == '\'') && arg.charAt(arg.length() - 1) == arg.charAt(0)) {
			return arg.substring(1, arg.length() - 1);
		}
		return arg;
	}

	private static boolean isHelp(String arg) {
		// Must stay in line with the names of CommonOptions.help, so the same spellings work both
		// before and after the command name.
		return HELP.equals(arg) || "-?".equals(arg) || "--?".equals(arg) || "--help".equals(arg);
	}

	private static ConsoleCommand<?> findCommand(Map<String, ConsoleCommand<?>> commands, String name) {
		// The lookup is exact and case-sensitive, by the name each command returns from getName.
		ConsoleCommand<?> command = commands.get(name);
		if (command == null) {
			DumpHelper.dumpErrorMessage("Unknown command '" + name + "'. Run 'neo help' for the list of commands.");
		}
		return command;
	}

	/**
	 * Parses the options into the command, then runs init(), run() or runForStructuredOutput() and
	 * cleanup(). With --output json, only the JSON result goes to stdout; what the command prints
	 * goes to stderr.
	 */
	private static int run(ConsoleCommand<?> command, String[] args) {
		CommonOptions options = new CommonOptions();
		try {
			// Unknown options and failed validators, such as SACValidator on the account option,
			// end in ParameterException, which fail turns into a hint to the help.
			JCommander.newBuilder().addObject(command).addObject(options).build().parse(args);
			if (!OUTPUT_HUMAN.equals(options.output) && !OUTPUT_JSON.equals(options.output)) {
				throw new ParameterException("Invalid value '" + options.output + "' for parameter --output. Acceptable values: human, json");
			}
		} catch (ParameterException e) {
			return fail(command, e);
		}
		// Help is checked only after a successful parse, so an invalid option next to --help still
		// reports the option error.
		if (options.help) {
			printHelp(command, System.out);
			return ExitCode.OK;
		}
		boolean json = OUTPUT_JSON.equals(options.output);
		PrintStream out = System.out;
		if (json) {
			// While the command runs, System.out points at stderr so that nothing the command
			// prints can break the JSON; the saved stream out is the only path left to the real
			// stdout.
			System.setOut(System.err);
		}
		int exitCode = ExitCode.OK;
		try {
			command.init();
			if (json) {
				// The JSON is written only after runForStructuredOutput returns, so a failure
				// prints no partial JSON; Gson writes a null result as null.
				out.println(new GsonBuilder().setPrettyPrinting().create().toJson(command.runForStructuredOutput()));
			} else {
				command.run();
			}
		} catch (RuntimeException e) {
			exitCode = fail(command, e);
		} catch (AuthenticationException e) {
			// a refused logon, raised by the response check of the platform's HTTP clients
			exitCode = fail(command, new SecurityException(e));
		} finally {
			try {
				// cleanup runs after success and failure alike; a cleanup failure sets the exit
				// code only when the command itself succeeded, otherwise it is just logged and the
				// first error stays the one reported.
				command.cleanup();
			} catch (RuntimeException e) {
				if (exitCode == ExitCode.OK) {
					exitCode = fail(command, e);
				} else {
					LOGGER.error("Cleanup of " + command.getName() + " failed", e);
				}
			}
			// Restoring stdout in the finally keeps any later output in the same JVM, such as a
			// second execute call, on the real stdout.
			System.setOut(out);
		}
		return exitCode;
	}

	/**
	 * Reports a failure and returns its exit code. Wrong options get a hint to the help, a
	 * HelpException the whole help of the command.
	 */
	private static int fail(ConsoleCommand<?> command, RuntimeException e) {
		// Wrong options are shown to the user but not logged.
		if (e instanceof ParameterException) {
			DumpHelper.dumpErrorMessage(e.getMessage());
			System.err.println("Run 'neo help " + command.getName() + "' for the options of the command.");
			return ExitCode.GENERAL_ERROR;
		}
		// Any other runtime exception is unexpected: the user sees its toString, class name
		// included, with GENERAL_ERROR, and the stack trace goes only to the log.
		if (!(e instanceof CommandException)) {
			LOGGER.error("Command " + command.getName() + " failed", e);
			DumpHelper.dumpErrorMessage("Unexpected error: " + e);
			return ExitCode.GENERAL_ERROR;
		}
		LOGGER.error("Command " + command.getName() + " failed", e);
		// String.valueOf turns a null message into "null", so the contains test below still works.
		// For example, with the message "Deploy failed: connection refused", a cause whose message
		// is "connection refused" is not printed again.
		String printed = String.valueOf(e.getMessage());
		if (e.getMessage() != null) {
			DumpHelper.dumpErrorMessage(e.getMessage());
		}
		// the command's message often says only what failed: each cause that says more is printed too
		for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
			if (cause.getMessage() != null && !printed.contains(cause.getMessage())) {
				DumpHelper.dumpErrorMessage(cause.getMessage());
				printed += "\n" + cause.getMessage();
			}
		}
		if (e instanceof HelpException) {
			printHelp(command, System.err);
		}
		// The exit code is the one carried by the CommandException itself.
		return ((CommandException) e).getExitCode();
	}

	/**
	 * Creates one instance of every registered command, by name.
	 */
	public static Map<String, ConsoleCommand<?>> loadCommands() {
		// The TreeMap keeps the commands sorted by name, which gives the order inside each group
		// of the listing; a later class with the same name replaces the earlier one.
		Map<String, ConsoleCommand<?>> commands = new TreeMap<String, ConsoleCommand<?>>();
		InputStream in = ConsoleClient.class.getResourceAsStream(COMMANDS_RESOURCE);
		if (in == null) {
			throw new CommandException("The list of commands " + COMMANDS_RESOURCE + " is missing");
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String className;
			while ((className = reader.readLine()) != null) {
				className = className.trim();
				if (!className.isEmpty()) {
					// Each listed class needs an accessible no-argument constructor; one instance
					// is made per class and is reused for both help and running.
					ConsoleCommand<?> command = (ConsoleCommand<?>) Class.forName(className).getDeclaredConstructor().newInstance();
					commands.put(command.getName(), command);
				}
			}
		} catch (IOException | ReflectiveOperationException | LinkageError e) {
			// One unloadable entry, such as a class whose dependencies are missing from the class
			// path (LinkageError), aborts the loading of all commands.
			throw new CommandException("Cannot load the commands: " + e, e);
		}
		return commands;
	}

	/**
	 * Lists the commands that are not hidden, by group.
	 */
	private static void printCommandList(Map<String, ConsoleCommand<?>> commands) {
		Map<String, List<ConsoleCommand<?>>> groups = new TreeMap<String, List<ConsoleCommand<?>>>();
		// width is the length of the longest visible name and pads the names into one column; with
		// names of length 6 and 12 the format becomes "  %-12s  %s".
		int width = 0;
		for (ConsoleCommand<?> command : commands.values()) {
			if (!command.getClass().isAnnotationPresent(Hidden.class)) {
				// Groups are TreeMap keys, so the sections print in alphabetical order of their
				// titles.
				groups.computeIfAbsent(command.getGroup(), g -> new ArrayList<ConsoleCommand<?>>()).add(command);
				width = Math.max(width, command.getName().length());
			}
		}
		System.out.println("Usage: neo <command> [options]");
		for (Map.Entry<String, List<ConsoleCommand<?>>> group : groups.entrySet()) {
			System.out.println();
			System.out.println(group.getKey());
			for (ConsoleCommand<?> command : group.getValue()) {
				System.out.println(String.format("  %-" + width + "s  %s", command.getName(), getDescription(command)));
			}
		}
		System.out.println();
		System.out.println("Run 'neo help <command>' for the options of a command.");
	}

	/**
	 * Prints the description, the options that are not hidden (under their group headings) and the
	 * example of a command.
	 */
	private static void printHelp(ConsoleCommand<?> command, PrintStream out) {
		Map<String, List<Field>> groups = new TreeMap<String, List<Field>>();
		// Walking each class up through its superclasses also collects options inherited from base
		// classes, such as -a from AccountCommand, together with the common --help and --output.
		for (Class<?> c : Arrays.asList(command.getClass(), CommonOptions.class)) {
			for (; c != null; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					Parameter parameter = field.getAnnotation(Parameter.class);
					if (parameter != null && !parameter.hidden() && !field.isAnnotationPresent(ConcealedParemeter.class)) {
						Group group = field.getAnnotation(Group.class);
						// Options without @Group go under the empty key, which sorts first and
						// prints under the heading "Options:".
						groups.computeIfAbsent(group == null ? "" : group.group(), g -> new ArrayList<Field>()).add(field);
					}
				}
			}
		}
		out.println(command.getName() + ": " + getDescription(command));
		out.println();
		out.println("Usage: neo " + command.getName() + " [options]");
		for (Map.Entry<String, List<Field>> group : groups.entrySet()) {
			List<Field> fields = group.getValue();
			// Within a group, options sort by Group.rank, with rank 0 for an option without
			// @Group, then alphabetically by their longest name.
			fields.sort(Comparator.comparingInt((Field f) -> f.isAnnotationPresent(Group.class) ? f.getAnnotation(Group.class).rank() : 0)
					.thenComparing(f -> longestName(f.getAnnotation(Parameter.class))));
			out.println();
			out.println(group.getKey().isEmpty() ? "Options:" : group.getKey() + ":");
			for (Field field : fields) {
				Parameter parameter = field.getAnnotation(Parameter.class);
				out.println("  " + String.join(", ", parameter.names()) + (parameter.required() ? " (required)" : ""));
				// Every line of a multi-line description is indented so it stays under its option.
				out.println("      " + parameter.description().replace("\n", "\n      "));
			}
		}
		if (command.getExample() != null) {
			out.println();
			out.println("Example:");
			out.println("  " + command.getExample());
		}
	}

	private static String longestName(Parameter parameter) {
		String longest = "";
		for (String name : parameter.names()) {
			if (name.length() > longest.length()) {
				longest = name;
			}
		}
		// Example: the names -a, -account and --account give --account as the longest, and the
		// sort key account once the dashes are stripped.
		return longest.replaceFirst("^-*", "");
	}

	private static String getDescription(ConsoleCommand<?> command) {
		// The first non-empty commandDescription found walking up from the concrete class wins, so
		// a subclass can override the description of its base; when there is none, an empty string
		// is shown.
		for (Class<?> c = command.getClass(); c != null; c = c.getSuperclass()) {
			Parameters parameters = c.getAnnotation(Parameters.class);
			if (parameters != null && !parameters.commandDescription().isEmpty()) {
				return parameters.commandDescription();
			}
		}
		return "";
	}

	/**
	 * The log, log4j's and SLF4J's (through logback.xml beside this class), goes to the given file
	 * in the kit's tools/log (the console's is console.log); log4j's is off when the console does
	 * not run from a kit, or when the file cannot be written.
	 */
	public static void configureLog(String fileName) {
		Logger root = Logger.getRootLogger();
		// Any existing appender means log4j has already been set up, by an earlier call or by the
		// host, and it is left untouched.
		if (root.getAllAppenders().hasMoreElements()) {
			return;
		}
		File sdkLocation = VersionUtilities.getSdkLocation();
		// OFF is set before the file is tried, so without a kit, or when the FileAppender cannot
		// be created, log4j stays silent.
		root.setLevel(Level.OFF);
		if (sdkLocation != null) {
			String logFile = new File(sdkLocation, LOG_FOLDER + fileName).getPath();
			try {
				root.addAppender(new FileAppender(new PatternLayout("%d %-5p [%c] %m%n"), logFile));
				root.setLevel(Level.INFO);
				LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
				// reset drops logback's current setup; LOG_FILE is set before logback.xml is read
				// so the file can refer to it.
				context.reset();
				context.putProperty("LOG_FILE", logFile);
				JoranConfigurator configurator = new JoranConfigurator();
				configurator.setContext(context);
				configurator.doConfigure(ConsoleClient.class.getResource("logback.xml"));
			} catch (IOException | JoranException e) {
				System.err.println("Cannot write the log " + LOG_FOLDER + fileName + ": " + e.getMessage());
			}
		}
	}
}
