/*
 * Exposes create-db-ase as a Maven goal runnable outside a project. Four parameters are declared
 * required: the database size, system and user, plus the id. Maven stops the goal before execute
 * when any of them is missing, and the rest are optional. execute checks the configuration against
 * a table of alternate flag names, then calls run, which mixes each set field into the command
 * string in a fixed order before the superclass runs it.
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
 * <pre>
 * Runs the remote console command create-db-ase with the configured parameters.
 * 
 * Accepted short parameter names:
 * 
 * -a          ... account
 * -h          ... host
 * -i          ... id
 * -p          ... password
 * -u          ... user
 * -?          ... help
 * 
 * Further parameters: --dbsystem, --db-user, --db-password, --db-size
 * </pre>
 */
@Mojo(name = "create-db-ase", requiresProject = false, threadSafe = false)
public class CreateDbAseMojo extends AbstractRemoteConsoleCommandMojo {

	@Parameter(alias = "account", required = false, readonly = false)
	public java.lang.String _account;

	private void setAccount(java.lang.String account) {
		this._account = account;
	}

	@Parameter(alias = "dbPassword", required = false, readonly = false)
	public java.lang.String _dbPassword;

	private void setDbPassword(java.lang.String dbPassword) {
		this._dbPassword = dbPassword;
	}

	/**
	 * Reaches the command as --db-size; its map key is db-size, so it has no one-letter form.
	 */
	@Parameter(alias = "dbSize", required = true, readonly = false)
	public java.lang.String _dbSize;

	private void setDbSize(java.lang.String dbSize) {
		this._dbSize = dbSize;
	}

	/**
	 * Required, and forwarded by run as --dbsystem, but checkConfiguration puts no alternate name
	 * for it into the map.
	 */
	@Parameter(alias = "dbsystem", required = true, readonly = false)
	public java.lang.String _dbsystem;

	private void setDbsystem(java.lang.String dbsystem) {
		this._dbsystem = dbsystem;
	}

	@Parameter(alias = "dbUser", required = true, readonly = false)
	public java.lang.String _dbUser;

	private void setDbUser(java.lang.String dbUser) {
		this._dbUser = dbUser;
	}

	/**
	 * Only a case-insensitive true turns this into a bare --help flag in run; any other text is
	 * ignored.
	 */
	@Parameter(alias = "help", required = false, readonly = false)
	protected java.lang.String _help;

	private void setHelp(java.lang.String help) {
		this._help = help;
	}

	@Parameter(alias = "host", required = false, readonly = false)
	public java.lang.String _host;

	private void setHost(java.lang.String host) {
		this._host = host;
	}

	/**
	 * Required here, unlike the id in the bind goals; -i maps to it.
	 */
	@Parameter(alias = "id", required = true, readonly = false)
	public java.lang.String _id;

	private void setId(java.lang.String id) {
		this._id = id;
	}

	@Parameter(alias = "output", required = false, readonly = false)
	protected java.lang.String _output;

	private void setOutput(java.lang.String output) {
		this._output = output;
	}

	@Parameter(alias = "password", required = false, readonly = false)
	public java.lang.String _password;

	private void setPassword(java.lang.String password) {
		this._password = password;
	}

	@Parameter(alias = "service", required = false, readonly = false)
	protected java.lang.String _service;

	private void setService(java.lang.String service) {
		this._service = service;
	}

	@Parameter(alias = "user", required = false, readonly = false)
	public java.lang.String _user;

	private void setUser(java.lang.String user) {
		this._user = user;
	}

	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		// The alternate name check runs before any flag is mixed in or the command is sent.
		checkConfiguration();
		run("create-db-ase");
	}

	private void checkConfiguration() {
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();

		// Each key is the flag with its leading dashes stripped by the greedy -* match at index 0:
		// -a becomes a, and --db-password becomes db-password.
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""),
				"account");
		alternateParameterToConfigKeyMap.put(
				"--db-password".replaceFirst("-*", ""), "dbPassword");
		alternateParameterToConfigKeyMap.put(
				"--db-size".replaceFirst("-*", ""), "dbSize");
		alternateParameterToConfigKeyMap.put(
				"--db-user".replaceFirst("-*", ""), "dbUser");
		// -? and --? both reduce to ?, so the two puts leave a single help entry.
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""),
				"help");
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""),
				"help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""),
				"host");
		alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""),
				"password");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""),
				"user");

		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

	@Override
	protected void run(String command) throws MojoExecutionException {

		// Each mixInArg receives the previous result. With _dbSize d1 and _dbsystem s1 set,
		// --db-size d1 is mixed into create-db-ase before --dbsystem s1, matching the order of
		// these checks.
		if (isSet(_account)) {
			command = mixInArg(command, "--account", _account);
		}
		if (isSet(_dbPassword)) {
			command = mixInArg(command, "--db-password", _dbPassword);
		}
		if (isSet(_dbSize)) {
			command = mixInArg(command, "--db-size", _dbSize);
		}
		if (isSet(_dbsystem)) {
			command = mixInArg(command, "--dbsystem", _dbsystem);
		}
		if (isSet(_dbUser)) {
			command = mixInArg(command, "--db-user", _dbUser);
		}
		// equalsIgnoreCase is only evaluated once isSet has accepted _help, because &&
		// short-circuits.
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
