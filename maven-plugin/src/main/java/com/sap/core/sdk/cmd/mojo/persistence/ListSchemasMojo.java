package com.sap.core.sdk.cmd.mojo.persistence;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name = "list-schemas", requiresProject = false, threadSafe = false)
public class ListSchemasMojo extends AbstractRemoteConsoleCommandMojo {
	@Parameter(alias = "account", readonly = false, required = false)
	public String _account;

	@Parameter(alias = "help", readonly = false, required = false)
	protected String _help;

	@Parameter(alias = "host", readonly = false, required = false)
	public String _host;

	@Parameter(alias = "output", readonly = false, required = false)
	protected String _output;

	@Parameter(alias = "password", readonly = false, required = false)
	public String _password;

	@Parameter(alias = "service", readonly = false, required = false)
	protected String _service;

	@Parameter(alias = "user", readonly = false, required = false)
	public String _user;

	/**
	 * Like _help, this is text compared case-insensitively with "true", and only that value adds
	 * --verbose.
	 */
	@Parameter(alias = "verbose", readonly = false, required = false)
	public String _verbose;

	private void setAccount(String account) {
		_account = account;
	}

	private void setHelp(String help) {
		_help = help;
	}

	private void setHost(String host) {
		_host = host;
	}

	private void setOutput(String output) {
		_output = output;
	}

	private void setPassword(String password) {
		_password = password;
	}

	private void setService(String service) {
		_service = service;
	}

	private void setUser(String user) {
		_user = user;
	}

	private void setVerbose(String verbose) {
		_verbose = verbose;
	}

	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		this.checkConfiguration();
		this.run("list-schemas");
	}

	/**
	 * Only account, help, host, password and user get alternate names here; output, service and
	 * verbose have no entry in the map.
	 */
	private void checkConfiguration() {
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();

		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		// Both "-?" and "--?" strip down to the key "?", so the map ends up with one help entry,
		// not two.
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");

		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

	@Override
	protected void run(String command) throws MojoExecutionException {
		// command is reassigned at each step, so each mixInArg call works on the string the
		// previous step returned.
		if (isSet(_account)) {
			command = mixInArg(command, "--account", _account);
		}
		// A flag with no value goes in as null; any _help other than a case-insensitive "true",
		// such as "false" or "1", leaves it out.
		if (isSet(_help) && _help.equalsIgnoreCase("true")) {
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
		if (isSet(_service)) {
			command = mixInArg(command, "--service", _service);
		}
		if (isSet(_user)) {
			command = mixInArg(command, "--user", _user);
		}
		// The verbose switch is checked last, so it follows every other flag in the built command.
		if (isSet(_verbose) && _verbose.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--verbose", null);
		}

		super.run(command);
	}
}
