/*
 * Runs the remote console command list-accounts as a Maven goal built from the injected fields.
 * checkConfiguration builds a map from short option names to parameter aliases and passes it to
 * the inherited check. run then appends the account, help, host, output, password and user options
 * in that order before calling the base run.
 */
package com.sap.core.sdk.cmd.mojo.account;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name = "list-accounts", requiresProject = false, threadSafe = false)
public class ListAccountsMojo extends AbstractRemoteConsoleCommandMojo {

	/**
	 * Left null when not configured, and run then leaves --account out.
	 */
	@Parameter(alias = "account", readonly = false, required = false)
	public String _account;

	@Parameter(alias = "help", readonly = false, required = false)
	protected String _help;

	@Parameter(alias = "host", readonly = false, required = false)
	public String _host;

	@Parameter(alias = "output", readonly = false, required = false)
	protected String _output;

	@Parameter(alias = "password", readonly = false, required = false)
	public String _password;

	@Parameter(alias = "user", readonly = false, required = false)
	public String _user;

	private void setAccount(String param) {
		this._account = param;
	}

	private void setHelp(String param) {
		this._help = param;
	}

	private void setHost(String param) {
		this._host = param;
	}

	private void setOutput(String param) {
		this._output = param;
	}

	private void setPassword(String param) {
		this._password = param;
	}

	private void setUser(String param) {
		this._user = param;
	}

	/**
	 * The option check runs before the command is built; run starts from the bare name
	 * list-accounts and grows it one option at a time.
	 */
	public void execute() throws MojoExecutionException, MojoFailureException {
		checkConfiguration();
		run("list-accounts");
	}

	private void checkConfiguration() {
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		// Both "-?" and "--?" lose their dashes to the regex "-*" and become key "?", so the
		// second put only rewrites the same entry.
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

	@Override
	protected void run(String command) throws MojoExecutionException {
		if (isSet(this._account)) {
			command = mixInArg(command, "--account", this._account);
		}
		if (isSet(this._help)) {
			// A value such as "yes" is set but is not "true", so no --help flag is added.
			if (this._help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
		}
		if (isSet(this._host)) {
			command = mixInArg(command, "--host", this._host);
		}
		if (isSet(this._output)) {
			command = mixInArg(command, "--output", this._output);
		}
		if (isSet(this._password)) {
			command = mixInArg(command, "--password", this._password);
		}
		if (isSet(this._user)) {
			command = mixInArg(command, "--user", this._user);
		}
		// With _host "h1" and _user "u1" set, run mixes in --host with h1 and then --user with u1
		// before handing the command up.
		super.run(command);
	}

}
