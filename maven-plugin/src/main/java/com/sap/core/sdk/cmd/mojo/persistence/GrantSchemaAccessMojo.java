/*
 * Forwards Maven plugin configuration to the remote console's grant-schema-access command. Maven
 * fills the annotated string fields first. execute then checks the configured parameter names
 * against a table of short option aliases. After that, it turns every set field into a
 * command-line option and hands the finished string to the inherited run. The fields are the only
 * state these steps share. The goal can run without a project and is not marked thread-safe.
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
 * Runs the {@code grant-schema-access} command on the remote console.
 */
@Mojo(name = "grant-schema-access", requiresProject = false, threadSafe = false)
public class GrantSchemaAccessMojo extends AbstractRemoteConsoleCommandMojo {

	/**
	 * Each field keeps the raw configured string under its alias, and the private setter beside it
	 * only assigns that field.
	 */
	@Parameter(alias = "account", readonly = false, required = false)
	public String _account;
	private void setAccount(String account) {
		this._account = account;
	}

	@Parameter(alias = "application", readonly = false, required = false)
	public String _application;
	private void setApplication(String application) {
		this._application = application;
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

	@Parameter(alias = "id", readonly = false, required = false)
	public String _id;
	private void setId(String id) {
		this._id = id;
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
	
	
	
	public void execute() throws MojoExecutionException,
			MojoFailureException {
		// The parameter check runs before any command string is built or sent.
		checkConfiguration();
		run("grant-schema-access");
	}

	/**
	 * Checks the configuration for unmapped parameters, mapping the short option names to their config keys.
	 */
	private void checkConfiguration() {
		// Keys are short option names with their leading dashes stripped, and values are the
		// configuration keys they stand for; output and service have no entry.
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*",""), "account");
		alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*",""), "application");
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*",""), "help");
		// The greedy regex -* strips both dashes of --? too, giving the same key ? as the line
		// above, so this put writes the same pair again.
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*",""), "help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*",""), "host");
		alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*",""), "id");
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
		if (isSet(_application))
			command = mixInArg(command, "--application", _application);
		// Help is a flag, mixed in with a null value and only when the string equals true ignoring
		// case: TRUE adds it, while yes or false do not.
		if (isSet(_help) && _help.equalsIgnoreCase("true"))
			command = mixInArg(command, "--help", null);
		if (isSet(_host))
			command = mixInArg(command, "--host", _host);
		if (isSet(_id))
			command = mixInArg(command, "--id", _id);
		if (isSet(_output))
			command = mixInArg(command, "--output", _output);
		if (isSet(_password))
			command = mixInArg(command, "--password", _password);
		if (isSet(_service))
			command = mixInArg(command, "--service", _service);
		if (isSet(_user))
			command = mixInArg(command, "--user", _user);
		super.run(command);
	}

}
