package com.sap.core.sdk.cmd.mojo.persistence;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name = "set-db-properties-ase", requiresProject = false, threadSafe = false)
public class SetDbPropertiesAseMojo extends AbstractRemoteConsoleCommandMojo {
	@Parameter(alias = "account", readonly = false, required = false)
	public String _account;

	/**
	 * required = true makes Maven stop with an error before execute when no dbSize is configured;
	 * the value is passed on as text, with no size check here.
	 */
	@Parameter(alias = "dbSize", readonly = false, required = true)
	public String _dbSize;

	@Parameter(alias = "help", readonly = false, required = false)
	protected String _help;

	@Parameter(alias = "host", readonly = false, required = false)
	public String _host;

	/**
	 * Also required at the Maven level; an id such as "mydb" ends up as the value of the --id
	 * flag.
	 */
	@Parameter(alias = "id", readonly = false, required = true)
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

	private void setDbSize(String dbSize) {
		_dbSize = dbSize;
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
		this.checkConfiguration();
		this.run("set-db-properties-ase");
	}

	/**
	 * Both required parameters have entries here: "--db-size" becomes "db-size" for dbSize, and
	 * "-i" becomes "i" for id.
	 */
	private void checkConfiguration() {
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();

		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		alternateParameterToConfigKeyMap.put("--db-size".replaceFirst("-*", ""), "dbSize");
		// "-?" and the next line's "--?" both reduce to "?", so only one help key exists
		// afterwards.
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
		if (isSet(_account)) {
			command = mixInArg(command, "--account", _account);
		}
		// isSet is still checked even though Maven requires the value, so a value that isSet
		// rejects, such as one that is null, adds no --db-size flag.
		if (isSet(_dbSize)) {
			command = mixInArg(command, "--db-size", _dbSize);
		}
		// --help is added bare, and only when the text equals "true" in any case.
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

		// The superclass receives the finished string, with flags in the order of the checks
		// above.
		super.run(command);
	}
}
