/*
 * Maven goal "create-db-hana" that turns its configured parameters into one remote console command
 * and runs it. execute first checks the configuration against a table of alternate option
 * spellings. It then calls the overriding run, which starts from the command name, folds each set
 * parameter in through mixInArg as a long option, and passes the result to the inherited run. The
 * injected fields are the only state: Maven fills them before execute, and run reads them in a
 * fixed alphabetical order.
 */
package com.sap.core.sdk.cmd.mojo.persistence;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * requiresProject=false lets the goal run without a project POM, and threadSafe=false marks it as
 * not thread-safe for parallel Maven builds.
 */
@Mojo(name="create-db-hana", requiresProject=false, threadSafe=false)
public class CreateDbHanaMojo extends AbstractRemoteConsoleCommandMojo {

	// parameter
	@Parameter(alias="account", readonly=false, required=false)
	public String _account;

	/**
	 * Plain assignment with no validation; the value is only examined later, by the isSet test in
	 * run.
	 */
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
	@Parameter(alias="dbsystem", readonly=false, required=false)
	public String _dbsystem;

	private void setDbsystem(String v) {
		this._dbsystem = v;
	}

	// parameter
	@Parameter(alias="docstore", readonly=false, required=false)
	public String _docstore;

	private void setDocstore(String v) {
		this._docstore = v;
	}

	// parameter
	@Parameter(alias="dpServer", readonly=false, required=false)
	public String _dpServer;

	private void setDpServer(String v) {
		this._dpServer = v;
	}

	// parameter
	@Parameter(alias="help", readonly=false, required=false)
	protected String _help;

	/**
	 * _help is text, not a boolean: run adds a bare --help only for a value equal to true ignoring
	 * case, so TRUE counts and yes or false do not.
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
	@Parameter(alias="scriptServer", readonly=false, required=false)
	public String _scriptServer;

	private void setScriptServer(String v) {
		this._scriptServer = v;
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

	// parameter
	@Parameter(alias="webAccess", readonly=false, required=false)
	public String _webAccess;

	private void setWebAccess(String v) {
		this._webAccess = v;
	}

	// parameter
	@Parameter(alias="xsengineMode", readonly=false, required=false)
	public String _xsengineMode;

	private void setXsengineMode(String v) {
		this._xsengineMode = v;
	}

	/**
	 * The configuration check runs before run, ahead of building and sending the command. The
	 * string passed here is the base that every option is folded into, and the call reaches the
	 * override below.
	 */
	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		checkConfiguration();
		run("create-db-hana");
	}

	/**
	 * Builds a map from each command-line spelling, with its leading dashes stripped, to the
	 * parameter key it stands for, then hands it to the inherited check. replaceFirst("-*", "")
	 * matches the greedy run of dashes at the start, so "--db-password" becomes "db-password" and
	 * "-a" becomes "a". dbsystem, docstore, output and service get no entry.
	 */
	private void checkConfiguration() {
		java.util.Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		alternateParameterToConfigKeyMap.put("--db-password".replaceFirst("-*", ""), "dbPassword");
		alternateParameterToConfigKeyMap.put("--dp-server".replaceFirst("-*", ""), "dpServer");
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		// "-?" and "--?" both strip to "?", so this put replaces the previous entry with the same
		// value and the map keeps one key for help.
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		alternateParameterToConfigKeyMap.put("--script-server".replaceFirst("-*", ""), "scriptServer");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		alternateParameterToConfigKeyMap.put("--web-access".replaceFirst("-*", ""), "webAccess");
		alternateParameterToConfigKeyMap.put("--xsengine-mode".replaceFirst("-*", ""), "xsengineMode");
		this.checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}
	
	/**
	 * Each set field becomes one mixInArg call with its long option, and the calls follow the
	 * alphabetical order of the field names. For example, with only _account="a1" and _id="7" set,
	 * the command passes through mixInArg twice, first for --account and then for --id, and every
	 * other branch is skipped.
	 */
	@Override
	protected void run(String command) throws MojoExecutionException {
		if (isSet(_account)) {
			command = mixInArg(command, "--account", _account);
		}
		if (isSet(_dbPassword)) {
			command = mixInArg(command, "--db-password", _dbPassword);
		}
		if (isSet(_dbsystem)) {
			command = mixInArg(command, "--dbsystem", _dbsystem);
		}
		if (isSet(_docstore)) {
			command = mixInArg(command, "--docstore", _docstore);
		}
		if (isSet(_dpServer)) {
			command = mixInArg(command, "--dp-server", _dpServer);
		}
		// A flag with no value: mixInArg gets null. The isSet test comes first, so
		// equalsIgnoreCase runs only on a value isSet accepts.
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
		if (isSet(_scriptServer)) {
			command = mixInArg(command, "--script-server", _scriptServer);
		}
		if (isSet(_service)) {
			command = mixInArg(command, "--service", _service);
		}
		if (isSet(_user)) {
			command = mixInArg(command, "--user", _user);
		}
		if (isSet(_webAccess)) {
			command = mixInArg(command, "--web-access", _webAccess);
		}
		if (isSet(_xsengineMode)) {
			command = mixInArg(command, "--xsengine-mode", _xsengineMode);
		}

		// The fully built string goes to the inherited run; a parameter that fails its test leaves
		// no option in it.
		super.run(command);
	}

}
