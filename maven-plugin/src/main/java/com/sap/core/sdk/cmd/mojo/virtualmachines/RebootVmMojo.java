/*
 * Exposes the reboot-vm console command as a Maven goal. execute first checks the injected
 * configuration against the command's alternative option names and then calls run. run adds a long
 * option for each set field and hands the result to the inherited run. Three fields, _hard, _help
 * and _synchronous, are switches: they add a bare option only when their value is true, ignoring
 * case. The others pass their value along. The fields are the only shared state, so the check has
 * to happen before the command is built.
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
 * requiresProject = false lets the goal run without a project; threadSafe = false marks it as not
 * safe for parallel builds.
 */
@Mojo(name = "reboot-vm", requiresProject = false, threadSafe = false)
public class RebootVmMojo extends AbstractRemoteConsoleCommandMojo {

	@Parameter(alias = "account", readonly = false, required = false)
	public String _account;

	/**
	 * Works as a switch: "true" or "TRUE" adds --hard, and any other string leaves it out.
	 */
	@Parameter(alias = "hard", readonly = false, required = false)
	public String _hard;

	@Parameter(alias = "help", readonly = false, required = false)
	protected String _help;

	@Parameter(alias = "host", readonly = false, required = false)
	public String _host;

	/**
	 * Independent of _vmId: if both are set, both --name and --vm-id are added.
	 */
	@Parameter(alias = "name", readonly = false, required = false)
	public String _name;

	@Parameter(alias = "output", readonly = false, required = false)
	protected String _output;

	@Parameter(alias = "password", readonly = false, required = false)
	public String _password;

	/**
	 * Works as a switch like _hard; only true, in any case, adds --synchronous.
	 */
	@Parameter(alias = "synchronous", readonly = false, required = false)
	public String _synchronous;

	@Parameter(alias = "user", readonly = false, required = false)
	public String _user;

	@Parameter(alias = "vmId", readonly = false, required = false)
	public String _vmId;

	private void setAccount(String param) {
		_account = param;
	}

	private void setHard(String param) {
		_hard = param;
	}

	private void setHelp(String param) {
		_help = param;
	}

	private void setHost(String param) {
		_host = param;
	}

	private void setName(String param) {
		_name = param;
	}

	private void setOutput(String param) {
		_output = param;
	}

	private void setPassword(String param) {
		_password = param;
	}

	private void setSynchronous(String param) {
		_synchronous = param;
	}

	private void setUser(String param) {
		_user = param;
	}

	private void setVmId(String param) {
		_vmId = param;
	}

	public void execute() throws MojoExecutionException, MojoFailureException {
		// The check must come before run, which reads the fields without validating them.
		checkConfiguration();
		run("reboot-vm");
	}

	private void checkConfiguration() {
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();

		// Keys are the alternative option names with their leading dashes stripped
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		// Both "-?" and "--?" strip to "?", so this put just repeats the entry for help.
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		alternateParameterToConfigKeyMap.put("-y".replaceFirst("-*", ""), "synchronous");
		// Stripping the single dash gives the key "sync", and "-y" gives "y", so synchronous has
		// two alternative names.
		alternateParameterToConfigKeyMap.put("-sync".replaceFirst("-*", ""), "synchronous");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "vmId");
		// vmId is mapped from four names but only three distinct keys: "-id" and "--id" both strip
		// to "id", and "--vm-id" keeps its inner dash as "vm-id".
		alternateParameterToConfigKeyMap.put("-id".replaceFirst("-*", ""), "vmId");
		alternateParameterToConfigKeyMap.put("--vm-id".replaceFirst("-*", ""), "vmId");
		alternateParameterToConfigKeyMap.put("--id".replaceFirst("-*", ""), "vmId");

		// The inherited check receives the map of stripped alternative names to configuration
		// keys.
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

	@Override
	protected void run(String command) throws MojoExecutionException {

		// command is reassigned on every hit, so each mixInArg call works on the previous result,
		// in the order of these checks.
		if (isSet(_account)) {
			command = mixInArg(command, "--account", _account);
		}

		if (isSet(_hard) && _hard.equalsIgnoreCase("true")) {
			// null is passed because --hard carries no value.
			command = mixInArg(command, "--hard", null);
		}

		if (isSet(_help) && _help.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--help", null);
		}

		if (isSet(_host)) {
			command = mixInArg(command, "--host", _host);
		}

		if (isSet(_name)) {
			command = mixInArg(command, "--name", _name);
		}

		if (isSet(_output)) {
			command = mixInArg(command, "--output", _output);
		}

		if (isSet(_password)) {
			command = mixInArg(command, "--password", _password);
		}

		if (isSet(_synchronous) && _synchronous.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--synchronous", null);
		}

		if (isSet(_user)) {
			command = mixInArg(command, "--user", _user);
		}

		if (isSet(_vmId)) {
			command = mixInArg(command, "--vm-id", _vmId);
		}

		// The inherited run gets the full command with every option that was mixed in.
		super.run(command);
	}

}
