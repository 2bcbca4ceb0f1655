/*
 * Provides the Maven goal "delete-ecm-repository", which builds a remote console command line from
 * its optional String parameters and runs it through the inherited runner. execute first gives
 * checkConfiguration's alias table to the base class's unmapped-parameter check, then calls run
 * with the command word. run walks the fields in a fixed order and appends an option for each one
 * that is set. Help and silent are switches, added without a value only when their text reads
 * "true"; every other option carries its text as the value.
 */
package com.sap.core.sdk.cmd.mojo.documentservice;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name = "delete-ecm-repository", threadSafe = false, requiresProject = false)
public class DeleteEcmRepositoryMojo extends AbstractRemoteConsoleCommandMojo {

	/**
	 * The account to which the process should be applied.
	 */
	@Parameter(alias = "account", required = false, readonly = false)
	public String _account;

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
	 * The tenant of the Neo environment.
	 */
	@Parameter(alias = "tenant", required = false, readonly = false)
	public String _tenant;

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
	 * Passed as --output; the alias table has no entry for it.
	 */
	@Parameter(alias = "output", required = false, readonly = false)
	protected String _output;

	/**
	 * Passed as --service with its text unchanged; it has no short spelling.
	 */
	@Parameter(alias = "service", required = false, readonly = false)
	protected String _service;

	/**
	 * Used as a switch: only "true", in any case, adds --silent, and every other value is ignored.
	 */
	@Parameter(alias = "silent", required = false, readonly = false)
	protected String _silent;

	/**
	 * Passed as --tunnel with the stored text as its value.
	 */
	@Parameter(alias = "tunnel", required = false, readonly = false)
	protected String _tunnel;

	/**
	 * The setters assign their fields directly, with no conversion, so run tests exactly the
	 * stored text.
	 */
	private void setAccount(final String p) {
		this._account = p;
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

	private void setService(final String p) {
		this._service = p;
	}

	private void setSilent(final String p) {
		this._silent = p;
	}

	private void setTenant(final String p) {
		this._tenant = p;
	}

	private void setTunnel(final String p) {
		this._tunnel = p;
	}

	private void setUser(final String p) {
		this._user = p;
	}

	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		// check configuration
		checkConfiguration();

		// run command
		run("delete-ecm-repository");
	}

	/**
	 * Strips leading dashes from each spelling with replaceFirst("-*", ""), for example "-t"
	 * becomes "t", and maps the result to a parameter key for the inherited check. Silent,
	 * service, output and tunnel have no entry in this table.
	 */
	private void checkConfiguration() {

		// <short_option or alias: config_key>
		final Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		// "-?" and "--?" both reduce to "?", so the next put overwrites this entry with the same
		// "help" value.
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		// Here "h" means host, not help.
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-k".replaceFirst("-*", ""), "key");
		alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		alternateParameterToConfigKeyMap.put("-t".replaceFirst("-*", ""), "tenant");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");

		// check for unmapped parameters
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

	/**
	 * Reassigns command after each mixInArg call so the options build up in the order of the
	 * checks below, then passes the result to the base run.
	 */
	@Override
	protected void run(String command) throws MojoExecutionException {

		if (isSet(_account)) {
			command = mixInArg(command, "--account", _account);
		}
		// The null value makes mixInArg add only --help; && keeps equalsIgnoreCase from running
		// unless isSet accepts the value.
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
		if (isSet(_service)) {
			command = mixInArg(command, "--service", _service);
		}
		// Handled the same way as help: "TRUE" or "true" adds a bare --silent, and "false" adds
		// nothing.
		if (isSet(_silent) && _silent.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--silent", null);
		}
		if (isSet(_tenant)) {
			command = mixInArg(command, "--tenant", _tenant);
		}
		if (isSet(_tunnel)) {
			command = mixInArg(command, "--tunnel", _tunnel);
		}
		if (isSet(_user)) {
			command = mixInArg(command, "--user", _user);
		}

		// Runs "delete-ecm-repository" with all the options gathered above.
		super.run(command);
	}
}
