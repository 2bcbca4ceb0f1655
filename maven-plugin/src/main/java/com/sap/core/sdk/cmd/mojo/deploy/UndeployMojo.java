/*
 * Provides the Maven goal "undeploy", which turns its optional String parameters into command-line
 * options and hands the finished command to the inherited remote console runner. execute first
 * gives a table of short option spellings to the base class's unmapped-parameter check, then calls
 * run with the bare command word. run reads the fields one by one in a fixed order and appends an
 * option for each one that is set, so these fields are the only state shared between checking and
 * building. The switch-style options are appended as bare flags, and only when their value reads
 * "true".
 */
package com.sap.core.sdk.cmd.mojo.deploy;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Undeploy an application from the cloud
 * <p>
 * The <i>undeploy</i> operation removes an application from the cloud.
 * </p>
 */
@Mojo(name = "undeploy", threadSafe = false, requiresProject = false)
public class UndeployMojo extends AbstractRemoteConsoleCommandMojo {

	/**
	 * The account to which the process should be applied.
	 */
	@Parameter(alias = "account", required = false, readonly = false)
	public String _account;

	/**
	 * The application to which the process should be applied.
	 */
	@Parameter(alias = "application", required = false, readonly = false)
	public String _application;

	/**
	 * The host of the SAP Cloud Platform Neo environment.
	 */
	@Parameter(alias = "host", required = false, readonly = false)
	public String _host;

	/**
	 * The password of the S-user.
	 */
	@Parameter(alias = "password", required = false, readonly = false)
	public String _password;

	/**
	 * The username of the S-user.
	 */
	@Parameter(alias = "user", required = false, readonly = false)
	public String _user;

	/**
	 * Displays the help text for this operation.
	 */
	@Parameter(alias = "help", required = false, readonly = false)
	protected String _help;

	/**
	 * Passed as --appliance with the stored text as its value; the alias table in
	 * checkConfiguration gives it no short spelling.
	 */
	@Parameter(alias = "appliance", required = false, readonly = false)
	protected String _appliance;

	/**
	 * Sent as --component; the short spelling "-c" in the alias table also maps to this key.
	 */
	@Parameter(alias = "component", required = false, readonly = false)
	protected String _component;

	/**
	 * Used as a switch: only a value equal to "true", in any case, adds --ignore-failure, and any
	 * other text adds nothing.
	 */
	@Parameter(alias = "ignoreFailure", required = false, readonly = false)
	protected String _ignoreFailure;

	/**
	 * Passed as --output with the stored text unchanged; no short spelling is registered for it.
	 */
	@Parameter(alias = "output", required = false, readonly = false)
	protected String _output;

	/**
	 * Used as a switch like _ignoreFailure: "true" adds --regular-expression without a value, and
	 * "false" or "yes" are dropped.
	 */
	@Parameter(alias = "regularExpression", required = false, readonly = false)
	protected String _regularExpression;

	/**
	 * Passed as --space with its text unchanged; the alias table has no entry for it.
	 */
	@Parameter(alias = "space", required = false, readonly = false)
	protected String _space;

	/**
	 * Each setter below only assigns its field, with no trimming or checking, so run later tests
	 * exactly the stored text with isSet.
	 */
	private void setAccount(final String p) {
		this._account = p;
	}

	private void setAppliance(final String p) {
		this._appliance = p;
	}

	private void setApplication(final String p) {
		this._application = p;
	}

	private void setComponent(final String p) {
		this._component = p;
	}

	private void setHelp(final String p) {
		this._help = p;
	}

	private void setHost(final String p) {
		this._host = p;
	}

	private void setIgnoreFailure(final String p) {
		this._ignoreFailure = p;
	}

	private void setOutput(final String p) {
		this._output = p;
	}

	private void setPassword(final String p) {
		this._password = p;
	}

	private void setRegularExpression(final String p) {
		this._regularExpression = p;
	}

	private void setSpace(final String p) {
		this._space = p;
	}

	private void setUser(final String p) {
		this._user = p;
	}

	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		// check configuration
		checkConfiguration();

		// run command
		run("undeploy");
	}

	/**
	 * Builds the table from alternate option spellings to parameter keys and passes it to the
	 * inherited check. Each spelling loses its leading dashes through replaceFirst("-*", ""), so
	 * "-a" becomes "a" and "--ignore-failure" becomes "ignore-failure".
	 */
	private void checkConfiguration() {

		// <short_option or alias: config_key>
		final Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
		alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
		// "-?" and "--?" both reduce to "?", so this put replaces the previous entry with the same
		// value, and the table holds one "?" key for help.
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		// Here "h" stands for host, not help, so "?" is the only short form for help.
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("--ignore-failure".replaceFirst("-*", ""), "ignoreFailure");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		alternateParameterToConfigKeyMap.put("--regular-expression".replaceFirst("-*", ""), "regularExpression");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");

		// check for unmapped parameters
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

	/**
	 * Adds at most one option per field, reassigning command after each mixInArg call so the
	 * options pile up in the order of the checks below, then delegates to the base run.
	 */
	@Override
	protected void run(String command) throws MojoExecutionException {

		if (isSet(_account)) {
			command = mixInArg(command, "--account", _account);
		}
		if (isSet(_appliance)) {
			command = mixInArg(command, "--appliance", _appliance);
		}
		if (isSet(_application)) {
			command = mixInArg(command, "--application", _application);
		}
		if (isSet(_component)) {
			command = mixInArg(command, "--component", _component);
		}
		// && evaluates isSet first, so equalsIgnoreCase runs only on values isSet accepts; the
		// null value makes mixInArg add only the option name.
		if (isSet(_help) && _help.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--help", null);
		}
		if (isSet(_host)) {
			command = mixInArg(command, "--host", _host);
		}
		if (isSet(_ignoreFailure) && _ignoreFailure.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--ignore-failure", null);
		}
		if (isSet(_output)) {
			command = mixInArg(command, "--output", _output);
		}
		if (isSet(_password)) {
			command = mixInArg(command, "--password", _password);
		}
		if (isSet(_regularExpression) && _regularExpression.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--regular-expression", null);
		}
		if (isSet(_space)) {
			command = mixInArg(command, "--space", _space);
		}
		if (isSet(_user)) {
			command = mixInArg(command, "--user", _user);
		}

		// Runs the command word together with every option gathered above.
		super.run(command);
	}
}
