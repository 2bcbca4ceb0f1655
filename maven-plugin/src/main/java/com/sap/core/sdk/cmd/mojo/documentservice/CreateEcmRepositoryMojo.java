/*
 * Provides the Maven goal "create-ecm-repository", which turns its optional String parameters into
 * options for a remote console command and runs it through the inherited runner. execute first
 * gives checkConfiguration's table of alternate spellings to the base class's unmapped-parameter
 * check, then calls run with the command word. run checks the fields in a fixed order and appends
 * an option for each one that is set. Only help is handled as a bare switch; premium-dr and
 * virus-scan keep their stored text as values.
 */
package com.sap.core.sdk.cmd.mojo.documentservice;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name = "create-ecm-repository", threadSafe = false, requiresProject = false)
public class CreateEcmRepositoryMojo extends AbstractRemoteConsoleCommandMojo {

	/**
	 * The account to which the process should be applied.
	 */
	@Parameter(alias = "account", required = false, readonly = false)
	public String _account;

	/**
	 * The description of the repository.
	 */
	@Parameter(alias = "description", required = false, readonly = false)
	public String _description;

	/**
	 * The display name of the repository.
	 */
	@Parameter(alias = "displayName", required = false, readonly = false)
	public String _displayName;

	/**
	 * The host of the SAP Cloud Platform Neo environment.
	 */
	@Parameter(alias = "host", required = false, readonly = false)
	public String _host;

	/**
	 * A password for the ECM repository key store.
	 */
	@Parameter(alias = "key", required = false, readonly = false)
	public String _key;

	/**
	 * A name identifier for the ECM repository configuration.
	 */
	@Parameter(alias = "name", required = false, readonly = false)
	public String _name;

	/**
	 * The password of the S-user.
	 */
	@Parameter(alias = "password", required = false, readonly = false)
	public String _password;

	/**
	 * Value passed to the command as <code>--premium-dr</code>.
	 */
	@Parameter(alias = "premiumDr", required = false, readonly = false)
	public String _premiumDr;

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
	 * Passed as --service with its text unchanged; the alias table has no spelling for it.
	 */
	@Parameter(alias = "service", required = false, readonly = false)
	protected String _service;

	/**
	 * Passed as --output; it has no short spelling in the alias table.
	 */
	@Parameter(alias = "output", required = false, readonly = false)
	protected String _output;

	/**
	 * Passed as --tunnel with the stored text as its value.
	 */
	@Parameter(alias = "tunnel", required = false, readonly = false)
	protected String _tunnel;

	/**
	 * Enable server-side virus scanning.
	 */
	@Parameter(alias = "virusScan", required = false, readonly = false)
	public String _virusScan;

	/**
	 * The setters assign their fields directly, with no validation, so isSet in run decides on the
	 * raw stored text.
	 */
	private void setAccount(final String p) {
		this._account = p;
	}

	private void setDescription(final String p) {
		this._description = p;
	}

	private void setDisplayName(final String p) {
		this._displayName = p;
	}

	private void setHelp(final String p) {
		this._help = p;
	}

	private void setHost(final String p) {
		this._host = p;
	}

	private void setKey(final String p) {
		this._key = p;
	}

	private void setName(final String p) {
		this._name = p;
	}

	private void setOutput(final String p) {
		this._output = p;
	}

	private void setPassword(final String p) {
		this._password = p;
	}

	private void setPremiumDr(final String p) {
		this._premiumDr = p;
	}

	private void setService(final String p) {
		this._service = p;
	}

	private void setTunnel(final String p) {
		this._tunnel = p;
	}

	private void setUser(final String p) {
		this._user = p;
	}

	private void setVirusScan(final String p) {
		this._virusScan = p;
	}

	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		// check configuration
		checkConfiguration();

		// run command
		run("create-ecm-repository");
	}

	/**
	 * Builds the alias table by stripping leading dashes with replaceFirst("-*", ""), so
	 * "--display-name" becomes "display-name" and "-e" becomes "e". Several spellings can share a
	 * key: both "d" and "display-name" map to displayName, and "v" and "virus-scan" map to
	 * virusScan.
	 */
	private void checkConfiguration() {

		// <short_option or alias: config_key>
		final Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		// Description uses "e" because "d" is taken by displayName on the next line.
		alternateParameterToConfigKeyMap.put("-e".replaceFirst("-*", ""), "description");
		alternateParameterToConfigKeyMap.put("-d".replaceFirst("-*", ""), "displayName");
		alternateParameterToConfigKeyMap.put("--display-name".replaceFirst("-*", ""), "displayName");
		// "-?" and "--?" both reduce to "?", so the later put only replaces the same "help"
		// mapping.
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		// "h" maps to host; help has only the "?" spelling.
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-k".replaceFirst("-*", ""), "key");
		alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		// Only the long spelling exists for premiumDr; after stripping, the key is "premium-dr".
		alternateParameterToConfigKeyMap.put("--premium-dr".replaceFirst("-*", ""), "premiumDr");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		alternateParameterToConfigKeyMap.put("-v".replaceFirst("-*", ""), "virusScan");
		alternateParameterToConfigKeyMap.put("--virus-scan".replaceFirst("-*", ""), "virusScan");

		// check for unmapped parameters
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

	/**
	 * Each set field adds one option through mixInArg, and command is reassigned each time so the
	 * options accumulate in the order below before the base run is called.
	 */
	@Override
	protected void run(String command) throws MojoExecutionException {

		if (isSet(_account)) {
			command = mixInArg(command, "--account", _account);
		}
		if (isSet(_description)) {
			command = mixInArg(command, "--description", _description);
		}
		if (isSet(_displayName)) {
			command = mixInArg(command, "--display-name", _displayName);
		}
		// && evaluates isSet before equalsIgnoreCase, and the null value adds --help without an
		// argument; any text other than "true" leaves it out.
		if (isSet(_help) && _help.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--help", null);
		}
		if (isSet(_host)) {
			command = mixInArg(command, "--host", _host);
		}
		if (isSet(_key)) {
			command = mixInArg(command, "--key", _key);
		}
		if (isSet(_name)) {
			command = mixInArg(command, "--name", _name);
		}
		if (isSet(_output)) {
			command = mixInArg(command, "--output", _output);
		}
		if (isSet(_password)) {
			command = mixInArg(command, "--password", _password);
		}
		// premiumDr is passed as a value, not as a switch, so "false" is sent as the value of
		// --premium-dr instead of being dropped.
		if (isSet(_premiumDr)) {
			command = mixInArg(command, "--premium-dr", _premiumDr);
		}
		if (isSet(_service)) {
			command = mixInArg(command, "--service", _service);
		}
		if (isSet(_tunnel)) {
			command = mixInArg(command, "--tunnel", _tunnel);
		}
		if (isSet(_user)) {
			command = mixInArg(command, "--user", _user);
		}
		// virusScan is also passed with its text as the value of --virus-scan.
		if (isSet(_virusScan)) {
			command = mixInArg(command, "--virus-scan", _virusScan);
		}

		// Runs "create-ecm-repository" with everything appended above.
		super.run(command);
	}
}
