/*
 * Maven goal "create-schema" that builds and runs a remote console command from its parameters.
 * execute passes the alternate-spelling table to the inherited configuration check, then run
 * starts from the command name, adds each parameter that passes isSet as a long option in
 * alphabetical order, and sends the result through the inherited run. All parameters are optional,
 * and help is the only flag without a value.
 */
package com.sap.core.sdk.cmd.mojo.persistence;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name="create-schema", requiresProject=false, threadSafe=false)
public class CreateSchemaMojo extends AbstractRemoteConsoleCommandMojo {

	// parameter
	@Parameter(alias="account", readonly=false, required=false)
	public String _account;

	private void setAccount(String v) {
		this._account = v;
	}

	// parameter
	@Parameter(alias="dbsystem", readonly=false, required=false)
	public String _dbsystem;

	private void setDbsystem(String v) {
		this._dbsystem = v;
	}

	// parameter
	@Parameter(alias="dbtype", readonly=false, required=false)
	public String _dbtype;

	/**
	 * dbtype is the one parameter here with a one-letter spelling besides the shared ones: "-d"
	 * maps to it in checkConfiguration.
	 */
	private void setDbtype(String v) {
		this._dbtype = v;
	}

	// parameter
	@Parameter(alias="help", readonly=false, required=false)
	protected String _help;

	private void setHelp(String v) {
		this._help = v;
	}

	// parameter
	@Parameter(alias="host", readonly=false, required=false)
	public String _host;

	private void setHost(String v) {
		this._host = v;
	}

	// parameter
	@Parameter(alias="id", readonly=false, required=false)
	public String _id;

	private void setId(String v) {
		this._id = v;
	}

	// parameter
	@Parameter(alias="output", readonly=false, required=false)
	protected String _output;

	private void setOutput(String v) {
		this._output = v;
	}

	// parameter
	@Parameter(alias="password", readonly=false, required=false)
	public String _password;

	private void setPassword(String v) {
		this._password = v;
	}

	// parameter
	@Parameter(alias="service", readonly=false, required=false)
	protected String _service;

	private void setService(String v) {
		this._service = v;
	}

	// parameter
	@Parameter(alias="user", readonly=false, required=false)
	public String _user;

	private void setUser(String v) {
		this._user = v;
	}

	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		checkConfiguration();
		run("create-schema");
	}

	/**
	 * Each key is a spelling with its leading dash run removed, for example "-d" becomes "d"
	 * mapped to dbtype. dbsystem, output and service get no entry.
	 */
	private void checkConfiguration() {
		java.util.Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		alternateParameterToConfigKeyMap.put("-d".replaceFirst("-*", ""), "dbtype");
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		// Strips to "?", the same key as "-?", so this put overwrites that entry with the same
		// value.
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		this.checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}
	
	/**
	 * Rewrites the command string through one mixInArg call per set field. If no field passes its
	 * test, the command name reaches the inherited run unchanged.
	 */
	@Override
	protected void run(String command) throws MojoExecutionException {
		if (isSet(_account)) {
			command = mixInArg(command, "--account", _account);
		}
		if (isSet(_dbsystem)) {
			command = mixInArg(command, "--dbsystem", _dbsystem);
		}
		if (isSet(_dbtype)) {
			command = mixInArg(command, "--dbtype", _dbtype);
		}
		// Adds --help with a null value, and only when the text equals true ignoring case; a value
		// of false adds nothing.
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

		// Runs once, after every option has been folded into the string.
		super.run(command);
	}

}
