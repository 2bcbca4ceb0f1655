/*
 * Maven goal "create-db-user-ase" that builds and runs the matching remote console command from
 * its parameters. execute checks the alternate spellings first, then run appends every parameter
 * that passes isSet as a long option and hands the string to the inherited run. dbUser and id are
 * declared required, so Maven stops with an error before execute when either is missing.
 */
package com.sap.core.sdk.cmd.mojo.persistence;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name="create-db-user-ase", requiresProject=false, threadSafe=false)
public class CreateDbUserAseMojo extends AbstractRemoteConsoleCommandMojo {

	// parameter
	@Parameter(alias="account", readonly=false, required=false)
	public String _account;

	private void setAccount(String v) {
		this._account = v;
	}

	// parameter
	@Parameter(alias="dbPassword", readonly=false, required=false)
	public String _dbPassword;

	private void setDbPassword(String v) {
		this._dbPassword = v;
	}

	// parameter
	@Parameter(alias="dbUser", readonly=false, required=true)
	public String _dbUser;

	/**
	 * Backs a required parameter, yet run still guards it with isSet like every optional one.
	 */
	private void setDbUser(String v) {
		this._dbUser = v;
	}

	// parameter
	@Parameter(alias="help", readonly=false, required=false)
	protected String _help;

	/**
	 * Only a value equal to true, ignoring case, turns into --help; any other text is dropped.
	 */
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
	@Parameter(alias="id", readonly=false, required=true)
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
		run("create-db-user-ase");
	}

	/**
	 * Maps stripped spellings to parameter keys, for example "--db-user" to "db-user" to dbUser.
	 * output and service get no entry.
	 */
	private void checkConfiguration() {
		java.util.Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		alternateParameterToConfigKeyMap.put("--db-password".replaceFirst("-*", ""), "dbPassword");
		alternateParameterToConfigKeyMap.put("--db-user".replaceFirst("-*", ""), "dbUser");
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		// Strips to "?", the same key as "-?", so this overwrites that entry with the same value
		// "help".
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		this.checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}
	
	/**
	 * Folds the options in through mixInArg in alphabetical order of the field names, starting
	 * from the command name that execute passed in.
	 */
	@Override
	protected void run(String command) throws MojoExecutionException {
		if (isSet(_account)) {
			command = mixInArg(command, "--account", _account);
		}
		if (isSet(_dbPassword)) {
			command = mixInArg(command, "--db-password", _dbPassword);
		}
		if (isSet(_dbUser)) {
			command = mixInArg(command, "--db-user", _dbUser);
		}
		// Carries no value, so mixInArg gets null; the isSet test comes first, so equalsIgnoreCase
		// runs only on a value isSet accepts.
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

		// Only after every branch has run is the complete command handed to the inherited run.
		super.run(command);
	}

}
