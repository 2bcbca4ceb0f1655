package com.sap.core.sdk.cmd.mojo.persistence;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name = "revoke-db-access", requiresProject = false, threadSafe = false)
public class RevokeDbAccessMojo extends AbstractRemoteConsoleCommandMojo {
	@Parameter(alias = "account", readonly = false, required = false)
	public String _account;

	@Parameter(alias = "help", readonly = false, required = false)
	protected String _help;

	@Parameter(alias = "host", readonly = false, required = false)
	public String _host;

	@Parameter(alias = "id", readonly = false, required = false)
	public String _id;

	@Parameter(alias = "output", readonly = false, required = false)
	protected String _output;

	@Parameter(alias = "password", readonly = false, required = false)
	public String _password;

	/**
	 * Passed through as one flag value with no parsing or splitting here, so any list format is
	 * left to the receiving command.
	 */
	@Parameter(alias = "permissions", readonly = false, required = false)
	public String _permissions;

	@Parameter(alias = "service", readonly = false, required = false)
	protected String _service;

	/**
	 * In Maven configuration this is set as toAccount, while run emits it as --to-account.
	 */
	@Parameter(alias = "toAccount", readonly = false, required = false)
	public String _toAccount;

	@Parameter(alias = "user", readonly = false, required = false)
	public String _user;

	private void setAccount(String account) {
		_account = account;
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

	private void setPermissions(String permissions) {
		_permissions = permissions;
	}

	private void setService(String service) {
		_service = service;
	}

	private void setToAccount(String toAccount) {
		_toAccount = toAccount;
	}

	private void setUser(String user) {
		_user = user;
	}

	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		this.checkConfiguration();
		this.run("revoke-db-access");
	}

	/**
	 * Builds a fresh map on each call; values are config keys and keys are option names without
	 * their leading hyphens.
	 */
	private void checkConfiguration() {
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();

		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		// "--to-account" reduces to "to-account" because the pattern matches the leading run of
		// hyphens only; the later hyphen is kept.
		alternateParameterToConfigKeyMap.put("--to-account".replaceFirst("-*", ""), "toAccount");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");

		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

	@Override
	protected void run(String command) throws MojoExecutionException {
		// Each test uses the inherited isSet, so a field that fails it, such as one left null,
		// adds no flag at all.
		if (isSet(_account)) {
			command = mixInArg(command, "--account", _account);
		}
		// --help needs a case-insensitive "true"; the null value means the flag is added bare.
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
		// Permissions and to-account are the only flags this goal adds beyond the ones it shares
		// with the other goals shown.
		if (isSet(_permissions)) {
			command = mixInArg(command, "--permissions", _permissions);
		}
		if (isSet(_service)) {
			command = mixInArg(command, "--service", _service);
		}
		if (isSet(_toAccount)) {
			command = mixInArg(command, "--to-account", _toAccount);
		}
		if (isSet(_user)) {
			command = mixInArg(command, "--user", _user);
		}

		// The accumulated string, for example the command name followed by --account and --id
		// flags, is handed to the superclass runner.
		super.run(command);
	}
}
