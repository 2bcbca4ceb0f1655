package com.sap.core.sdk.cmd.mojo.persistence;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name = "revoke-schema-access", requiresProject = false, threadSafe = false)
public class RevokeSchemaAccessMojo extends AbstractRemoteConsoleCommandMojo {
	/**
	 * Emitted as --access-token and mapped from "access-token" in checkConfiguration; this goal
	 * has no --id parameter.
	 */
	@Parameter(alias = "accessToken", readonly = false, required = false)
	public String _accessToken;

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

	@Parameter(alias = "service", readonly = false, required = false)
	protected String _service;

	/**
	 * Switch parameter: only a case-insensitive "true" adds --silent; values such as "yes" or "on"
	 * add nothing.
	 */
	@Parameter(alias = "silent", readonly = false, required = false)
	public String _silent;

	@Parameter(alias = "user", readonly = false, required = false)
	public String _user;

	private void setAccessToken(String accessToken) {
		_accessToken = accessToken;
	}

	private void setAccount(String account) {
		_account = account;
	}

	private void setHelp(String help) {
		_help = help;
	}

	private void setHost(String host) {
		_host = host;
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

	private void setSilent(String silent) {
		_silent = silent;
	}

	private void setUser(String user) {
		_user = user;
	}

	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		this.checkConfiguration();
		this.run("revoke-schema-access");
	}

	/**
	 * Output, service and silent have no alternate names in this map; every other parameter has
	 * one.
	 */
	private void checkConfiguration() {
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();

		// The greedy -* match at the start takes both hyphens, so the key is "access-token", with
		// its inner hyphen left alone.
		alternateParameterToConfigKeyMap.put("--access-token".replaceFirst("-*", ""), "accessToken");
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		// This put repeats the "?" key made by "-?" with the same value, so the map stays
		// unchanged.
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");

		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

	@Override
	protected void run(String command) throws MojoExecutionException {
		// The access-token flag is added first, ahead of account, because of the order of these
		// checks.
		if (isSet(_accessToken)) {
			command = mixInArg(command, "--access-token", _accessToken);
		}
		if (isSet(_account)) {
			command = mixInArg(command, "--account", _account);
		}
		if (isSet(_help) && _help.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--help", null);
		}
		if (isSet(_host)) {
			command = mixInArg(command, "--host", _host);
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
		// null marks a flag with no value, as with --help above.
		if (isSet(_silent) && _silent.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--silent", null);
		}
		if (isSet(_user)) {
			command = mixInArg(command, "--user", _user);
		}

		super.run(command);
	}
}
