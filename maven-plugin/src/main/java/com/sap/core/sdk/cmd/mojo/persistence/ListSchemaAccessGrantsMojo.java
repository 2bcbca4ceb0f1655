/*
 * Maven goal that turns its optional plugin parameters into flags for the
 * list-schema-access-grants console command and hands the finished string to the inherited runner.
 * execute first builds a table of short option names to parameter keys and passes it to the
 * inherited unmapped-parameter check. It then calls the overridden run with the bare command name.
 * run appends one flag for each parameter that isSet accepts, in a fixed order, and delegates to
 * the superclass.
 */
package com.sap.core.sdk.cmd.mojo.persistence;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * requiresProject = false lets the goal run without a project in the current directory, and the
 * goal name is the same string that execute passes to run.
 */
@Mojo(name = "list-schema-access-grants", requiresProject = false, threadSafe = false)
public class ListSchemaAccessGrantsMojo extends AbstractRemoteConsoleCommandMojo {
	@Parameter(alias = "account", readonly = false, required = false)
	public String _account;

	/**
	 * Held as text, not a boolean: run adds the valueless --help flag only when this equals "true"
	 * in any letter case, so a value such as "yes" adds nothing.
	 */
	@Parameter(alias = "help", readonly = false, required = false)
	protected String _help;

	@Parameter(alias = "host", readonly = false, required = false)
	public String _host;

	@Parameter(alias = "id", readonly = false, required = false)
	public String _id;

	@Parameter(alias = "output", readonly = false, required = false)
	protected String _output;

	@Parameter(alias = "password", readonly = false, required = false)
	public String _password;

	@Parameter(alias = "service", readonly = false, required = false)
	protected String _service;

	@Parameter(alias = "user", readonly = false, required = false)
	public String _user;

	private void setAccount(String account) {
		_account = account;
	}

	private void setHelp(String help) {
		_help = help;
	}

	private void setHost(String host) {
		_host = host;
	}

	private void setId(String id) {
		_id = id;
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

	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		// The check comes before the command is built, so if it throws, run is never reached.
		this.checkConfiguration();
		this.run("list-schema-access-grants");
	}

	private void checkConfiguration() {
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();

		// replaceFirst with the pattern -* removes only the leading hyphens, so "-a" becomes "a";
		// "-?" and "--?" both become "?", and the second put overwrites that key with the same
		// value.
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");

		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

	@Override
	protected void run(String command) throws MojoExecutionException {
		// Each mixInArg result becomes the new command, so flags accumulate in the order of these
		// checks: account, help, host, id, output, password, service, user.
		if (isSet(_account)) {
			command = mixInArg(command, "--account", _account);
		}
		if (isSet(_help) && _help.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--help", null);
		}
		if (isSet(_host)) {
			command = mixInArg(command, "--host", _host);
		}
		if (isSet(_id)) {
			command = mixInArg(command, "--id", _id);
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

		super.run(command);
	}
}
