/*
 * Turns Maven configuration into a bind-hana-dbms call on the remote console, with no project
 * required, and the goal is not declared thread-safe. Maven sets the underscore fields, then
 * execute runs checkConfiguration. That method builds a table from stripped short and long flag
 * names to configuration keys for the inherited unmapped-parameter check. Afterwards execute calls
 * run, which walks the fields in a fixed order, mixes each set one into the command string and
 * gives the result to the superclass.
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
 * Runs the remote console command bind-hana-dbms with the configured parameters.
 * 
 * Accepted short parameter names:
 * 
 * -a          ... account
 * -b          ... application
 * -c          ... component
 * -s          ... data source (also --data-source)
 * -h          ... host
 * -i          ... id
 * -p          ... password
 * -u          ... user
 * -?          ... help
 * 
 * Further parameters: --access-token, --db-user, --db-password
 * </pre>
 */
@Mojo(name = "bind-hana-dbms", requiresProject = false, threadSafe = false)
public class BindHanaDbmsMojo extends AbstractRemoteConsoleCommandMojo {

	/**
	 * Each alias must match the value the alternate name map gives for it; for example, dataSource
	 * is the value for both -s and --data-source.
	 */
	@Parameter(alias = "accessToken", required = false, readonly = false)
	public java.lang.String _accessToken;

	private void setAccessToken(java.lang.String accessToken) {
		this._accessToken = accessToken;
	}

	@Parameter(alias = "account", required = false, readonly = false)
	public java.lang.String _account;

	private void setAccount(java.lang.String account) {
		this._account = account;
	}

	@Parameter(alias = "application", required = false, readonly = false)
	public java.lang.String _application;

	private void setApplication(java.lang.String application) {
		this._application = application;
	}

	@Parameter(alias = "component", required = false, readonly = false)
	protected java.lang.String _component;

	private void setComponent(java.lang.String component) {
		this._component = component;
	}

	@Parameter(alias = "dataSource", required = false, readonly = false)
	public java.lang.String _dataSource;

	private void setDataSource(java.lang.String dataSource) {
		this._dataSource = dataSource;
	}

	/**
	 * --db-password and --db-user are long-only: their map keys are db-password and db-user, with
	 * no one-letter form.
	 */
	@Parameter(alias = "dbPassword", required = false, readonly = false)
	public java.lang.String _dbPassword;

	private void setDbPassword(java.lang.String dbPassword) {
		this._dbPassword = dbPassword;
	}

	@Parameter(alias = "dbUser", required = false, readonly = false)
	public java.lang.String _dbUser;

	private void setDbUser(java.lang.String dbUser) {
		this._dbUser = dbUser;
	}

	/**
	 * Any text is accepted, but only a case-insensitive true makes run add --help; false or any
	 * other word leaves the flag out.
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

	@Parameter(alias = "id", required = false, readonly = false)
	public java.lang.String _id;

	private void setId(java.lang.String id) {
		this._id = id;
	}

	/**
	 * Forwarded as --output by run, although no alternate name for it is put into the map.
	 */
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
		// checkConfiguration must come before run; swapping them would send the command before the
		// configuration is checked.
		checkConfiguration();
		run("bind-hana-dbms");
	}

	private void checkConfiguration() {
		// Built fresh on every call. Keys carry no leading dashes, and values are @Parameter
		// aliases.
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();

		// replaceFirst with -* removes only the dashes at the very start, because the first match
		// is the greedy run at index 0: --access-token yields access-token and -a yields a.
		alternateParameterToConfigKeyMap.put(
				"--access-token".replaceFirst("-*", ""), "accessToken");
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""),
				"account");
		alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""),
				"application");
		alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""),
				"component");
		alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""),
				"dataSource");
		alternateParameterToConfigKeyMap.put(
				"--data-source".replaceFirst("-*", ""), "dataSource");
		alternateParameterToConfigKeyMap.put(
				"--db-password".replaceFirst("-*", ""), "dbPassword");
		alternateParameterToConfigKeyMap.put(
				"--db-user".replaceFirst("-*", ""), "dbUser");
		// Both -? and --? reduce to the key ?, so this entry and the next collapse into one
		// mapping to help.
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

		// Which names count as unmapped, and what happens then, is left to the superclass.
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

	@Override
	protected void run(String command) throws MojoExecutionException {

		// Flags are mixed in one after another, each call receiving the string returned by the
		// previous one. With _dbUser u1 and _host h1 set, --db-user u1 goes in before --host h1,
		// following the order of these checks.
		if (isSet(_accessToken)) {
			command = mixInArg(command, "--access-token", _accessToken);
		}
		if (isSet(_account)) {
			command = mixInArg(command, "--account", _account);
		}
		if (isSet(_application)) {
			command = mixInArg(command, "--application", _application);
		}
		if (isSet(_component)) {
			command = mixInArg(command, "--component", _component);
		}
		if (isSet(_dataSource)) {
			command = mixInArg(command, "--data-source", _dataSource);
		}
		if (isSet(_dbPassword)) {
			command = mixInArg(command, "--db-password", _dbPassword);
		}
		if (isSet(_dbUser)) {
			command = mixInArg(command, "--db-user", _dbUser);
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
