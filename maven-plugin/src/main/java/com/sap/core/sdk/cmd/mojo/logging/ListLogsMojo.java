/*
 * Builds and runs the list-logs console command from Maven plugin configuration. execute first
 * passes a short-option map to checkConfiguration, then calls run with the command name list-logs.
 * run extends that name with one mixInArg call per set field before delegating to the inherited
 * run.
 */
package com.sap.core.sdk.cmd.mojo.logging;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Runs the list-logs console command via Maven
 *
 */
@Mojo(name = "list-logs", requiresProject = false, threadSafe = false)
public class ListLogsMojo extends AbstractRemoteConsoleCommandMojo {

	/**
	 * Each parameter is optional, and unset fields are left out of the command in run.
	 */
	@Parameter(alias = "account", readonly = false, required = false)
	public String _account;
	
	@Parameter(alias = "application", readonly = false, required = false)
	public String _application;
	
	@Parameter(alias = "component", readonly = false, required = false)
	protected String _component;
	
	/**
	 * A flag: the text true, in any letter case, turns on --help, and every other value is
	 * ignored.
	 */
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
	
	/**
	 * The private setters below just store their argument in the matching field, with no checks.
	 */
	private void setAccount(String param) {
		_account = param;
	}

	private void setApplication(String param) {
		_application = param;
	}

	private void setComponent(String param) {
		_component = param;
	}
	
	private void setHelp(String param) {
		_help = param;
	}
	
	private void setHost(String param) {
		_host = param;
	}
	
	private void setOutput(String param) {
		_output = param;
	}
	
	private void setPassword(String param) {
		_password = param;
	}

	private void setUser(String param) {
		_user = param;
	}

	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		// The configuration check precedes run, so it is done before any command text exists.
		checkConfiguration();
		run("list-logs");
	}
	
	/**
	 * Checks the configuration for unmapped parameters.
	 */
	private void checkConfiguration() {
		
		// key: short option without leading dashes, value: configuration key
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		
		// The regex -* strips the leading dashes, so -a becomes the key a.
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
		alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
		// Both -? and --? become the key ?, so the later put overwrites the earlier one with the
		// same value, help.
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		
		// The map ends with seven keys: a, b, c, ?, h, p, u. output has no entry even though run
		// mixes it in.
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}
	
	@Override
	protected void run(String command) throws MojoExecutionException {

		// Each call builds on the string from the call before, so options are joined in this fixed
		// order after list-logs.
		if ( isSet(_account) ) command = mixInArg(command, "--account", _account);		
		if ( isSet(_application) ) command = mixInArg(command, "--application", _application);
		if ( isSet(_component) ) command = mixInArg(command, "--component", _component);
		// isSet guards the equalsIgnoreCase test, and --help is mixed in with null rather than a
		// value.
		if ( isSet(_help) && _help.equalsIgnoreCase("true") ) command = mixInArg(command, "--help", null);
		if ( isSet(_host) ) command = mixInArg(command, "--host", _host);
		if ( isSet(_output) ) command = mixInArg(command, "--output", _output);		
		if ( isSet(_password) ) command = mixInArg(command, "--password", _password);
		if ( isSet(_user) ) command = mixInArg(command, "--user", _user);

		// Sends the assembled command to the inherited run.
		super.run(command);
	}
}
