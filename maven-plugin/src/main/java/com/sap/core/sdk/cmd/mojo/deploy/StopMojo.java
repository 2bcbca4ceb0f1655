/*
 * Defines the Maven goal "stop", which converts its configured parameters into a remote console
 * command and hands it to the inherited run. execute first passes a table of alternate option
 * spellings to checkConfigurationForUnmappedParameters, then calls run with "stop". run appends
 * one option per qualifying field and calls super.run with the result. Valued options are added
 * whenever their field passes isSet. Switches such as ignoreFailure, regularExpression,
 * statusCheck and synchronous are added only when their text is "true", ignoring case.
 */
package com.sap.core.sdk.cmd.mojo.deploy;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo( name = "stop", requiresProject = false, threadSafe = false )
public class StopMojo extends AbstractRemoteConsoleCommandMojo {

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

	/**
	 * A switch: --ignore-failure is added with no value only for a case-insensitive "true".
	 */
	@Parameter( alias = "ignoreFailure", readonly = false, required = false )
	protected String _ignoreFailure;

	@Parameter( alias = "output", readonly = false, required = false )
	protected String _output;

	@Parameter( alias = "password", readonly = false, required = false )
	public String _password;

	/**
	 * Also a switch, not a pattern: a case-insensitive "true" adds a bare --regular-expression,
	 * and any other text adds nothing.
	 */
	@Parameter( alias = "regularExpression", readonly = false, required = false )
	protected String _regularExpression;

	@Parameter( alias = "space", readonly = false, required = false )
	protected String _space;

	@Parameter( alias = "statusCheck", readonly = false, required = false )
	protected String _statusCheck;

	@Parameter( alias = "synchronous", readonly = false, required = false )
	public String _synchronous;

	@Parameter( alias = "tenant", readonly = false, required = false )
	protected String _tenant;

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

	private void setIgnoreFailure(String ignoreFailure) {
		_ignoreFailure = ignoreFailure;
	}

	private void setOutput(String output) {
		_output = output;
	}

	private void setPassword(String password) {
		_password = password;
	}

	private void setRegularExpression(String regularExpression) {
		_regularExpression = regularExpression;
	}

	private void setSpace(String space) {
		_space = space;
	}

	private void setStatusCheck(String statusCheck) {
		_statusCheck = statusCheck;
	}

	private void setSynchronous(String synchronous) {
		_synchronous = synchronous;
	}

	private void setTenant(String tenant) {
		_tenant = tenant;
	}

	private void setUser(String user) {
		_user = user;
	}

	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		// The configuration is checked against the spelling table before run builds and sends the
		// command.
		checkConfiguration();
		run("stop");
	}

	private void checkConfiguration() {
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		// replaceFirst with the regex -* strips only the leading hyphens. "-a" becomes "a", while
		// "--ignore-failure" becomes "ignore-failure" with its inner hyphen kept.
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
		alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "applicationProcessId");
		alternateParameterToConfigKeyMap.put("--application-process-id".replaceFirst("-*", ""), "applicationProcessId");
		alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		// "--?" reduces to the same key "?" as "-?", so this put overwrites that entry with the
		// same value.
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("--ignore-failure".replaceFirst("-*", ""), "ignoreFailure");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		alternateParameterToConfigKeyMap.put("--regular-expression".replaceFirst("-*", ""), "regularExpression");
		// statusCheck is reachable by "k" and "status-check", and synchronous below by "y" and
		// "sync". Several keys map to one configuration key.
		alternateParameterToConfigKeyMap.put("-k".replaceFirst("-*", ""), "statusCheck");
		alternateParameterToConfigKeyMap.put("--status-check".replaceFirst("-*", ""), "statusCheck");
		alternateParameterToConfigKeyMap.put("-y".replaceFirst("-*", ""), "synchronous");
		alternateParameterToConfigKeyMap.put("-sync".replaceFirst("-*", ""), "synchronous");
		alternateParameterToConfigKeyMap.put("-t".replaceFirst("-*", ""), "tenant");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

	@Override
	protected void run(String command) throws MojoExecutionException {
		// Each block reassigns command to the string returned by mixInArg, so options stack up in
		// block order from account to user. For example, with application "app" and statusCheck
		// "TRUE" set, the command gains --application with "app", and later a bare --status-check.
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

		if(isSet(_help) && _help.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--help", null);
		}

		if(isSet(_host)) {
			command = mixInArg(command, "--host", _host);
		}

		// Switches pass null to mixInArg, so only the option name is added. They are skipped
		// unless the text is "true" ignoring case.
		if(isSet(_ignoreFailure) && _ignoreFailure.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--ignore-failure", null);
		}

		if(isSet(_output)) {
			command = mixInArg(command, "--output", _output);
		}

		if(isSet(_password)) {
			command = mixInArg(command, "--password", _password);
		}

		if(isSet(_regularExpression) && _regularExpression.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--regular-expression", null);
		}

		if(isSet(_space)) {
			command = mixInArg(command, "--space", _space);
		}

		if(isSet(_statusCheck) && _statusCheck.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--status-check", null);
		}

		if(isSet(_synchronous) && _synchronous.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--synchronous", null);
		}

		if(isSet(_tenant)) {
			command = mixInArg(command, "--tenant", _tenant);
		}

		if(isSet(_user)) {
			command = mixInArg(command, "--user", _user);
		}

		// The base class receives the fully assembled string, which starts with "stop".
		super.run(command);
	}

}
