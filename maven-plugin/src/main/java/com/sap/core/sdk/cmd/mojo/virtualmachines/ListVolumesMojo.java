/*
 * Exposes the list-volumes console command as a Maven goal. Maven fills the string fields from
 * plugin configuration, then execute checks that configuration against the command's short option
 * names, and run turns each set field into a long option on the command string. The finished
 * string goes to the inherited run. The fields are the only state the two steps share, so the
 * check runs before any command is built.
 */
package com.sap.core.sdk.cmd.mojo.virtualmachines;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * requiresProject = false lets the goal run outside a Maven project; threadSafe = false marks it
 * as not safe for parallel builds.
 */
@Mojo(name = "list-volumes", requiresProject = false, threadSafe = false)
public class ListVolumesMojo extends AbstractRemoteConsoleCommandMojo {

	@Parameter(alias = "account", readonly = false, required = false)
	public String _account;

	/**
	 * Works as a switch: only the value true, in any letter case, adds --help; any other value
	 * adds nothing.
	 */
	@Parameter(alias = "help", readonly = false, required = false)
	protected String _help;

	@Parameter(alias = "host", readonly = false, required = false)
	public String _host;

	/**
	 * Also a switch: "TRUE" or "true" adds --not-attached-only, while a value such as "yes" is
	 * ignored.
	 */
	@Parameter(alias = "notAttachedOnly", readonly = false, required = false)
	public String _notAttachedOnly;

	@Parameter(alias = "output", readonly = false, required = false)
	protected String _output;

	@Parameter(alias = "password", readonly = false, required = false)
	public String _password;

	@Parameter(alias = "user", readonly = false, required = false)
	public String _user;

	private void setAccount(String param) {
		_account = param;
	}

	private void setHelp(String param) {
		_help = param;
	}

	private void setHost(String param) {
		_host = param;
	}

	private void setNotAttachedOnly(String param) {
		_notAttachedOnly = param;
	}

	private void setOutput(String param) {
		_output = param;
	}

	private void setPassword(String param) {
		_password = param;
	}

	private void setUser(String param) {
		_user = param;
	}

	/**
	 * The configuration check has to come before run, because run only reads the fields and never
	 * validates them.
	 */
	public void execute() throws MojoExecutionException, MojoFailureException {
		checkConfiguration();
		run("list-volumes");
	}

	private void checkConfiguration() {
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();

		// Keys are the alternative option names with their leading dashes stripped
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		// "-?" and "--?" both strip to the key "?", so this second put overwrites the first with
		// the same value.
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "notAttachedOnly");
		// Only the leading run of dashes matches, so "--not-attached-only" becomes the key
		// "not-attached-only" and keeps its inner dashes.
		alternateParameterToConfigKeyMap.put(
				"--not-attached-only".replaceFirst("-*", ""),
				"notAttachedOnly"
		);
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");

		// The map links each stripped short or alternative name to the configuration key it stands
		// for, and the inherited check uses it.
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

	@Override
	protected void run(String command) throws MojoExecutionException {

		// command is reassigned on every hit, so each mixInArg call builds on the string returned
		// by the one before, in the order of these checks.
		if (isSet(_account)) {
			command = mixInArg(command, "--account", _account);
		}

		if (isSet(_help) && _help.equalsIgnoreCase("true")) {
			// Switch options pass null instead of a value, unlike the valued options such as
			// --host.
			command = mixInArg(command, "--help", null);
		}

		if (isSet(_host)) {
			command = mixInArg(command, "--host", _host);
		}

		if (isSet(_notAttachedOnly) && _notAttachedOnly.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--not-attached-only", null);
		}

		if (isSet(_output)) {
			command = mixInArg(command, "--output", _output);
		}

		if (isSet(_password)) {
			command = mixInArg(command, "--password", _password);
		}

		if (isSet(_user)) {
			command = mixInArg(command, "--user", _user);
		}

		super.run(command);
	}

}
