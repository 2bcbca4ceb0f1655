/*
 * Maven goal "delete-db-hana" that builds and runs the matching remote console command. It runs
 * the configuration check first, then builds the command in run from the command name plus one
 * long option for each parameter that passes isSet, and hands it to the inherited run. force, help
 * and silent become bare options only when set to true, and unlike the ASE delete goal, id is
 * optional here.
 */
package com.sap.core.sdk.cmd.mojo.persistence;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name="delete-db-hana", requiresProject=false, threadSafe=false)
public class DeleteDbHanaMojo extends AbstractRemoteConsoleCommandMojo {

	// parameter
	@Parameter(alias="account", readonly=false, required=false)
	public String _account;

	private void setAccount(String v) {
		this._account = v;
	}

	// parameter
	@Parameter(alias="force", readonly=false, required=false)
	public String _force;

	/**
	 * Text rather than a boolean: only a value equal to true ignoring case yields --force, so
	 * false or yes yields nothing.
	 */
	private void setForce(String v) {
		this._force = v;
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
	@Parameter(alias="silent", readonly=false, required=false)
	public String _silent;

	/**
	 * Follows the true-only rule in run, but has no alternate spelling in checkConfiguration.
	 */
	private void setSilent(String v) {
		this._silent = v;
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
		run("delete-db-hana");
	}

	/**
	 * Maps each spelling, with its leading dashes stripped by replaceFirst("-*", ""), to a
	 * parameter key, for example "-f" to "f" to force. output, service and silent get no entry.
	 */
	private void checkConfiguration() {
		java.util.Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		alternateParameterToConfigKeyMap.put("-f".replaceFirst("-*", ""), "force");
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		// "--?" strips to the same "?" key as "-?", so the map still ends up with one help entry.
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		this.checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}
	
	/**
	 * Starts from the name execute passed in and applies one mixInArg call per set field, in
	 * alphabetical order of the field names. For example, _force="True" alone produces a single
	 * call for --force with a null value.
	 */
	@Override
	protected void run(String command) throws MojoExecutionException {
		if (isSet(_account)) {
			command = mixInArg(command, "--account", _account);
		}
		// The isSet test precedes equalsIgnoreCase, so the comparison runs only on a value isSet
		// accepts.
		if (isSet(_force) && _force.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--force", null);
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
		// Added with no value when silent equals true ignoring case; any other text leaves it out.
		if (isSet(_silent) && _silent.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--silent", null);
		}
		if (isSet(_user)) {
			command = mixInArg(command, "--user", _user);
		}

		// Hands the finished command to the inherited run.
		super.run(command);
	}

}
