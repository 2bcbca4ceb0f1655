package com.sap.core.sdk.cmd.mojo.persistence;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * threadSafe = false marks the goal as not safe for parallel builds; every field below is optional
 * at the Maven level.
 */
@Mojo(name = "restart-hana", requiresProject = false, threadSafe = false)
public class RestartHanaMojo extends AbstractRemoteConsoleCommandMojo {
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

	@Parameter(alias = "service", readonly = false, required = false)
	protected String _service;

	/**
	 * Its Maven alias is camelCase, while run emits it as --service-name, so the two spellings
	 * differ.
	 */
	@Parameter(alias = "serviceName", readonly = false, required = false)
	public String _serviceName;

	/**
	 * Switch parameter: a case-insensitive "true" adds --system with no value, and anything else,
	 * including null, adds nothing.
	 */
	@Parameter(alias = "system", readonly = false, required = false)
	public String _system;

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

	private void setService(String service) {
		_service = service;
	}

	private void setServiceName(String serviceName) {
		_serviceName = serviceName;
	}

	private void setSystem(String system) {
		_system = system;
	}

	private void setUser(String user) {
		_user = user;
	}

	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		// The configuration check must stay ahead of run so that any failure it raises stops the
		// goal before the command is built.
		this.checkConfiguration();
		this.run("restart-hana");
	}

	private void checkConfiguration() {
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();

		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		// replaceFirst strips only the hyphens at the start: "--service-name" becomes
		// "service-name", and the inner hyphen stays, so this key differs from the camelCase
		// config key "serviceName".
		alternateParameterToConfigKeyMap.put("--service-name".replaceFirst("-*", ""), "serviceName");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");

		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

	@Override
	protected void run(String command) throws MojoExecutionException {
		// Flags follow the order of these checks, not the order in which parameters were
		// configured; changing this order changes the command string that super.run receives.
		if (isSet(_account)) {
			command = mixInArg(command, "--account", _account);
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
		if (isSet(_serviceName)) {
			command = mixInArg(command, "--service-name", _serviceName);
		}
		// As with --help, null is passed as the value because the switch takes no argument.
		if (isSet(_system) && _system.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--system", null);
		}
		if (isSet(_user)) {
			command = mixInArg(command, "--user", _user);
		}

		super.run(command);
	}
}
