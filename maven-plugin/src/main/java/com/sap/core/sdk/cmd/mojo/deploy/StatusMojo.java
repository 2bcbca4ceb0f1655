/*
 * Defines the Maven goal "status", which builds a remote console command from its configured
 * parameters and delegates it to the inherited run. execute first checks the configuration against
 * a table of alternate option spellings, then calls run with "status". run appends one option per
 * qualifying field in a fixed order and passes the result to super.run. Beyond the common account,
 * application and login options, this goal carries an application process id and the
 * showFullProcessId switch.
 */
package com.sap.core.sdk.cmd.mojo.deploy;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo( name = "status", requiresProject = false, threadSafe = false )
public class StatusMojo extends AbstractRemoteConsoleCommandMojo {

	@Parameter( alias = "account", readonly = false, required = false )
	public String _account;

	@Parameter( alias = "appliance", readonly = false, required = false )
	protected String _appliance;

	@Parameter( alias = "application", readonly = false, required = false )
	public String _application;

	/**
	 * Becomes the value of --application-process-id, and the spelling table lists it under "i" and
	 * "application-process-id".
	 */
	@Parameter( alias = "applicationProcessId", readonly = false, required = false )
	public String _applicationProcessId;

	@Parameter( alias = "component", readonly = false, required = false )
	protected String _component;

	@Parameter( alias = "help", readonly = false, required = false )
	protected String _help;

	@Parameter( alias = "host", readonly = false, required = false )
	public String _host;

	@Parameter( alias = "output", readonly = false, required = false )
	protected String _output;

	@Parameter( alias = "password", readonly = false, required = false )
	public String _password;

	/**
	 * A switch: only a case-insensitive "true" adds --show-full-process-id, which carries no
	 * value.
	 */
	@Parameter( alias = "showFullProcessId", readonly = false, required = false )
	public String _showFullProcessId;

	@Parameter( alias = "space", readonly = false, required = false )
	protected String _space;

	@Parameter( alias = "user", readonly = false, required = false )
	public String _user;

	private void setAccount(String account) {
		_account = account;
	}

	private void setAppliance(String appliance) {
		_appliance = appliance;
	}

	private void setApplication(String application) {
		_application = application;
	}

	private void setApplicationProcessId(String applicationProcessId) {
		_applicationProcessId = applicationProcessId;
	}

	private void setComponent(String component) {
		_component = component;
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

	private void setShowFullProcessId(String showFullProcessId) {
		_showFullProcessId = showFullProcessId;
	}

	private void setSpace(String space) {
		_space = space;
	}

	private void setUser(String user) {
		_user = user;
	}

	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		// The spelling check runs before run builds the command, so the configuration is checked
		// first.
		checkConfiguration();
		run("status");
	}

	private void checkConfiguration() {
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		// replaceFirst with -* strips only the leading hyphens: "-a" becomes "a", and
		// "--application-process-id" below becomes "application-process-id".
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
		alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "applicationProcessId");
		alternateParameterToConfigKeyMap.put("--application-process-id".replaceFirst("-*", ""), "applicationProcessId");
		alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		// "--?" strips to the same key "?" as "-?", so this put overwrites that entry with the
		// identical value "help".
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		// showFullProcessId has only its long spelling here, stored as "show-full-process-id".
		alternateParameterToConfigKeyMap.put("--show-full-process-id".replaceFirst("-*", ""), "showFullProcessId");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

	@Override
	protected void run(String command) throws MojoExecutionException {
		// Each block reassigns command to the string returned by mixInArg, so options accumulate
		// in block order. A field that fails its test adds nothing.
		if(isSet(_account)) {
			command = mixInArg(command, "--account", _account);
		}

		if(isSet(_appliance)) {
			command = mixInArg(command, "--appliance", _appliance);
		}

		if(isSet(_application)) {
			command = mixInArg(command, "--application", _application);
		}

		if(isSet(_applicationProcessId)) {
			command = mixInArg(command, "--application-process-id", _applicationProcessId);
		}

		if(isSet(_component)) {
			command = mixInArg(command, "--component", _component);
		}

		// A switch is added with a null value and only when the text is "true" ignoring case.
		// "false", "no" or any other text leave it off.
		if(isSet(_help) && _help.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--help", null);
		}

		if(isSet(_host)) {
			command = mixInArg(command, "--host", _host);
		}

		if(isSet(_output)) {
			command = mixInArg(command, "--output", _output);
		}

		if(isSet(_password)) {
			command = mixInArg(command, "--password", _password);
		}

		if(isSet(_showFullProcessId) && _showFullProcessId.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--show-full-process-id", null);
		}

		if(isSet(_space)) {
			command = mixInArg(command, "--space", _space);
		}

		if(isSet(_user)) {
			command = mixInArg(command, "--user", _user);
		}

		// Hands the finished string, led by "status", to the base class.
		super.run(command);
	}

}
