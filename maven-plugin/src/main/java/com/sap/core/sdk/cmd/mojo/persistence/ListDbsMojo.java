/*
 * Forwards Maven plugin configuration to the remote console's list-dbs command. Maven fills the
 * annotated string fields. execute checks the configured parameter names against a short-alias
 * table and then calls run. run adds one option per set field and hands the string to the
 * inherited run. Unlike the value options, help and verbose are sent as bare flags. The goal runs
 * without a project and is not marked thread-safe.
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
 * Runs the {@code list-dbs} command on the remote console.
 */
@Mojo(name = "list-dbs", requiresProject = false, threadSafe = false)
public class ListDbsMojo extends AbstractRemoteConsoleCommandMojo {

	@Parameter(alias = "account", readonly = false, required = false)
	public String _account;
	private void setAccount(String account) {
		this._account = account;
	}

	@Parameter(alias = "help", readonly = false, required = false)
	protected String _help;
	private void setHelp(String help) {
		this._help = help;
	}

	@Parameter(alias = "host", readonly = false, required = false)
	public String _host;
	private void setHost(String host) {
		this._host = host;
	}

	@Parameter(alias = "output", readonly = false, required = false)
	protected String _output;
	private void setOutput(String output) {
		this._output = output;
	}

	@Parameter(alias = "password", readonly = false, required = false)
	public String _password;
	private void setPassword(String password) {
		this._password = password;
	}

	@Parameter(alias = "service", readonly = false, required = false)
	protected String _service;
	private void setService(String service) {
		this._service = service;
	}

	@Parameter(alias = "user", readonly = false, required = false)
	public String _user;
	private void setUser(String user) {
		this._user = user;
	}

	/**
	 * verbose is read as a boolean-like string: only true, in any case, turns it on.
	 */
	@Parameter(alias = "verbose", readonly = false, required = false)
	public String _verbose;
	private void setVerbose(String verbose) {
		this._verbose = verbose;
	}
	
	
	
	public void execute() throws MojoExecutionException,
			MojoFailureException {
		checkConfiguration();
		run("list-dbs");
	}

	/**
	 * Checks the configuration for unmapped parameters, mapping the short option names to their config keys.
	 */
	private void checkConfiguration() {
		// The alias table has no entry for output, service or verbose; only the six short keys
		// below map to configuration names.
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*",""), "account");
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*",""), "help");
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*",""), "help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*",""), "host");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*",""), "password");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*",""), "user");
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

	/**
	 * Mixes in all the configured arguments and runs the command.
	 * 
	 * @param command the command to execute. 
	 */
	protected void run(String command) throws MojoExecutionException {
		if (isSet(_account))
			command = mixInArg(command, "--account", _account);
		if (isSet(_help) && _help.equalsIgnoreCase("true"))
			command = mixInArg(command, "--help", null);
		if (isSet(_host))
			command = mixInArg(command, "--host", _host);
		if (isSet(_output))
			command = mixInArg(command, "--output", _output);
		if (isSet(_password))
			command = mixInArg(command, "--password", _password);
		if (isSet(_service))
			command = mixInArg(command, "--service", _service);
		if (isSet(_user))
			command = mixInArg(command, "--user", _user);
		// verbose works like help: it is mixed in with a null value only when the string equals
		// true ignoring case, so false or an unset value leave it out.
		if (isSet(_verbose) && _verbose.equalsIgnoreCase("true"))
			command = mixInArg(command, "--verbose", null);
		super.run(command);
	}

}
