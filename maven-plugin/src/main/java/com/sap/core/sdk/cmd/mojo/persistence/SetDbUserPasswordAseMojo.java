/*
 * Turns this goal's parameters into a "set-db-user-password-ase" console command and hands it to
 * the inherited runner. Maven fills the annotated fields. execute first passes a table of short
 * option names to the base class's configuration check. run then folds each field that isSet
 * accepts into the command string through mixInArg and calls super.run. The fields are the only
 * state, and they are read in a fixed order.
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
 * Set ASE user password
 *
 */
@Mojo(requiresProject = false, threadSafe = false, name = "set-db-user-password-ase")
public class SetDbUserPasswordAseMojo extends AbstractRemoteConsoleCommandMojo {

	/**
	 * Name of target space
	 */
	@Parameter(required = false, alias = "account", readonly = false)
	public String _account;
	/**
	 * ASE database user password
	 */
	@Parameter(required = false, alias = "dbPassword", readonly = false)
	public String _dbPassword;
	/**
	 * ASE database user
	 */
	@Parameter(required = true, alias = "dbUser", readonly = false)
	public String _dbUser;
	/**
	 * Shows all possible options
	 */
	@Parameter(required = false, alias = "help", readonly = false)
	protected String _help;
	/**
	 * API host
	 */
	@Parameter(required = false, alias = "host", readonly = false)
	public String _host;
	/**
	 * Database identifier
	 */
	@Parameter(required = true, alias = "id", readonly = false)
	public String _id;
	/**
	 * Format of output
	 */
	@Parameter(required = false, alias = "output", readonly = false)
	protected String _output;
	/**
	 * SCP password
	 */
	@Parameter(required = false, alias = "password", readonly = false)
	public String _password;
	/**
	 * Name of SCP service to run command on
	 */
	@Parameter(required = false, alias = "service", readonly = false)
	protected String _service;
	/**
	 * SCP user
	 */
	@Parameter(required = false, alias = "user", readonly = false)
	public String _user;

	// setters

	private void setAccount(String param) {
		this._account = param;
	}

	private void setDbPassword(String param) {
		this._dbPassword = param;
	}

	private void setDbUser(String param) {
		this._dbUser = param;
	}

	private void setHelp(String param) {
		this._help = param;
	}

	private void setHost(String param) {
		this._host = param;
	}

	private void setId(String param) {
		this._id = param;
	}

	private void setOutput(String param) {
		this._output = param;
	}

	private void setPassword(String param) {
		this._password = param;
	}

	private void setService(String param) {
		this._service = param;
	}

	private void setUser(String param) {
		this._user = param;
	}

	// implementation

	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		// The configuration check runs before any command text is built, and both steps read the
		// same fields.
		checkConfiguration();

		run("set-db-user-password-ase");
	}

	private void checkConfiguration() {
		// Keys are option spellings with their leading dashes removed, and values are the
		// parameter aliases declared above; for example "--db-password" becomes "db-password" and
		// maps to "dbPassword".
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		// The pattern "-*" matches the whole run of leading dashes, so "-a" gives "a"; on a string
		// with no leading dash it matches empty and the string is unchanged.
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		alternateParameterToConfigKeyMap.put("--db-password".replaceFirst("-*", ""), "dbPassword");
		alternateParameterToConfigKeyMap.put("--db-user".replaceFirst("-*", ""), "dbUser");
		// "-?" and "--?" both reduce to "?", so the second put overwrites the first with the same
		// value and the map keeps a single "?" entry.
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		// Here "h" maps to host, not help; help is reached only through "?".
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

	@Override
	protected void run(String command) throws MojoExecutionException {
		// Options are appended in this fixed order, so the command lists them in this sequence
		// however they were configured.
		if (isSet(_account)) {
			command = mixInArg(command, "--account", _account);
		}
		if (isSet(_dbPassword)) {
			command = mixInArg(command, "--db-password", _dbPassword);
		}
		if (isSet(_dbUser)) {
			command = mixInArg(command, "--db-user", _dbUser);
		}
		// Help is a flag: only a value equal to "true", ignoring case, adds it, and it is passed
		// with a null value; any other text leaves it out.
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

		// The inherited run receives the command name with every set option already mixed in.
		super.run(command);
	}
}
