/*
 * Exposes the open-ssh-tunnel console command as a Maven goal. Maven injects the string fields,
 * then execute first checks the configuration against the command's alternative option names and
 * then calls run. run adds a long option for each set field and passes the finished command to the
 * inherited run. Check and build share only the fields, and the check must come first. Only --help
 * is a switch here; every other option carries its field's value.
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
 * requiresProject = false allows use without a project; threadSafe = false marks the goal as not
 * safe for parallel Maven builds.
 */
@Mojo(name = "open-ssh-tunnel", requiresProject = false, threadSafe = false)
public class OpenSshTunnelMojo extends AbstractRemoteConsoleCommandMojo {

	@Parameter(alias = "account", readonly = false, required = false)
	public String _account;

	/**
	 * Only a value equal to true, ignoring case, turns on --help.
	 */
	@Parameter(alias = "help", readonly = false, required = false)
	protected String _help;

	@Parameter(alias = "host", readonly = false, required = false)
	public String _host;

	@Parameter(alias = "output", readonly = false, required = false)
	protected String _output;

	@Parameter(alias = "password", readonly = false, required = false)
	public String _password;

	/**
	 * Kept as a string and mixed in unchanged. It is not parsed as a number anywhere in this
	 * class, so it is not checked as one here.
	 */
	@Parameter(alias = "port", readonly = false, required = false)
	public String _port;

	@Parameter(alias = "user", readonly = false, required = false)
	public String _user;

	/**
	 * Both the id and the name of the machine can be set, and each then becomes its own option on
	 * the command.
	 */
	@Parameter(alias = "vmId", readonly = false, required = false)
	public String _vmId;

	@Parameter(alias = "vmName", readonly = false, required = false)
	public String _vmName;

	private void setAccount(String param) {
		_account = param;
	}

	private void setHelp(String param) {
		_help = param;
	}

	private void setHost(String param) {
		_host = param;
	}

	private void setOutput(String param) {
		_output = param;
	}

	private void setPassword(String param) {
		_password = param;
	}

	private void setPort(String param) {
		_port = param;
	}

	private void setUser(String param) {
		_user = param;
	}

	private void setVmId(String param) {
		_vmId = param;
	}

	private void setVmName(String param) {
		_vmName = param;
	}

	public void execute() throws MojoExecutionException, MojoFailureException {
		// Validation precedes run so that unmapped parameters are checked before the command
		// string exists.
		checkConfiguration();
		run("open-ssh-tunnel");
	}

	private void checkConfiguration() {
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();

		// Keys are the alternative option names with their leading dashes stripped
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		// "-?" and "--?" both reduce to "?", so the map keeps one entry for help.
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		// Here "-r" maps to port because "-p" is already taken by password.
		alternateParameterToConfigKeyMap.put("-r".replaceFirst("-*", ""), "port");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "vmId");
		// The pattern strips only the leading dashes: "--vm-id" becomes "vm-id" and "--vm-name"
		// becomes "vm-name".
		alternateParameterToConfigKeyMap.put("--vm-id".replaceFirst("-*", ""), "vmId");
		// In this command "-n" stands for the machine name, so the short names are set per
		// command.
		alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "vmName");
		alternateParameterToConfigKeyMap.put("--vm-name".replaceFirst("-*", ""), "vmName");

		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

	@Override
	protected void run(String command) throws MojoExecutionException {

		// Each hit reassigns command, so later options are mixed into the string that earlier
		// calls produced, in the order of these checks.
		if (isSet(_account)) {
			command = mixInArg(command, "--account", _account);
		}

		if (isSet(_help) && _help.equalsIgnoreCase("true")) {
			// A null value is passed because --help is a switch, not a valued option.
			command = mixInArg(command, "--help", null);
		}

		if (isSet(_host)) {
			command = mixInArg(command, "--host", _host);
		}

		if (isSet(_output)) {
			command = mixInArg(command, "--output", _output);
		}

		if (isSet(_password)) {
			command = mixInArg(command, "--password", _password);
		}

		if (isSet(_port)) {
			command = mixInArg(command, "--port", _port);
		}

		if (isSet(_user)) {
			command = mixInArg(command, "--user", _user);
		}

		if (isSet(_vmId)) {
			command = mixInArg(command, "--vm-id", _vmId);
		}

		if (isSet(_vmName)) {
			command = mixInArg(command, "--vm-name", _vmName);
		}

		// The inherited run receives the command with all the options that were mixed in.
		super.run(command);
	}

}
