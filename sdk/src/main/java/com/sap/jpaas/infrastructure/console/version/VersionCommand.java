/*
 * Reports the kit's release version and its runtime id and version, either as printed lines or as
 * a map for structured output. The two flags add the registered commands with their groups and the
 * jar names under tools/lib. Both outputs use the same helpers, so they stay in step, and values
 * missing from the kit come back as "unknown".
 */
package com.sap.jpaas.infrastructure.console.version;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.jpaas.infrastructure.console.ConsoleClient;
import com.sap.jpaas.infrastructure.console.command.ConsoleCommand;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@Parameters(commandDescription = "Shows the version of the SDK and of its runtime")
public class VersionCommand extends ConsoleCommand<Map<String, Object>> {

	@Parameter(names = { "-c", "--commands" }, description = "Show commands information")
	private boolean commands;

	@Parameter(names = { "-j", "--jars" }, description = "Show jars information")
	private boolean jars;

	@Override
	public void run() throws CommandException {
		System.out.println("SDK version: " + VersionUtilities.getReleaseVersion());
		System.out.println("Runtime: " + VersionUtilities.getRuntime());
		System.out.println("Runtime version: " + VersionUtilities.getRuntimeVersion());
		if (commands) {
			System.out.println("Commands:");
			for (Map.Entry<String, String> command : getCommands().entrySet()) {
				System.out.println("  " + command.getKey() + " (" + command.getValue() + ")");
			}
		}
		if (jars) {
			System.out.println("Jars:");
			for (String jar : getJars()) {
				System.out.println("  " + jar);
			}
		}
	}

	@Override
	public Map<String, Object> runForStructuredOutput() throws CommandException {
		// Insertion order keeps the keys in the same order as the printed lines.
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("sdkVersion", VersionUtilities.getReleaseVersion());
		result.put("runtime", VersionUtilities.getRuntime());
		result.put("runtimeVersion", VersionUtilities.getRuntimeVersion());
		if (commands) {
			result.put("commands", getCommands());
		}
		if (jars) {
			result.put("jars", getJars());
		}
		return result;
	}

	/**
	 * Name to group of every registered command.
	 */
	private static Map<String, String> getCommands() {
		// A TreeMap sorts by command name, so the listing is alphabetical; a name seen twice keeps
		// the group of the last command loaded.
		Map<String, String> groups = new TreeMap<String, String>();
		for (ConsoleCommand<?> command : ConsoleClient.loadCommands().values()) {
			groups.put(command.getName(), command.getGroup());
		}
		return groups;
	}

	/**
	 * The jars in the kit's tools/lib.
	 */
	private static List<String> getJars() {
		List<String> names = new ArrayList<String>();
		File location = VersionUtilities.getSdkLocation();
		// Outside a kit the location is null, and listFiles gives null when tools/lib is missing
		// or unreadable; either way the list stays empty instead of failing.
		File[] files = location == null ? null : new File(location, "tools/lib").listFiles();
		if (files != null) {
			for (File file : files) {
				names.add(file.getName());
			}
			// Sorted because listFiles returns names in no set order.
			Collections.sort(names);
		}
		return names;
	}

	@Override
	public String getName() {
		return "version";
	}

	@Override
	public String getGroup() {
		return "system";
	}
}
