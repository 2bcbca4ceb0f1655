/*
 * Builds the remote console command "unsubscribe" from goal parameters and runs it through the
 * inherited run. Maven fills the annotated fields, and execute first hands a table of short option
 * names to the inherited configuration check. It then calls the overridden run, which adds one
 * flag per set field to the command name before delegating. The fields are the only state these
 * steps share.
 */
package com.sap.core.sdk.cmd.mojo.subscriptions;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Registers the goal "unsubscribe"; requiresProject = false allows running with no project POM,
 * and threadSafe = false marks it as unfit for parallel builds.
 */
@Mojo(name = "unsubscribe", threadSafe = false, requiresProject = false)
public class UnsubscribeMojo extends AbstractRemoteConsoleCommandMojo {

	/**
	 * The account name.
	 */
	@Parameter(alias = "account", required = false, readonly = false)
	public String _account;

	/**
	 * The application name.
	 */
	@Parameter(alias = "application", required = false, readonly = false)
	public String _application;

	/**
	 * Displays help.
	 */
	@Parameter(alias = "help", required = false, readonly = false)
	protected String _help;

	/**
	 * The server host name.
	 */
	@Parameter(alias = "host", required = false, readonly = false)
	public String _host;

	/**
	 * The type of output result.
	 */
	@Parameter(alias = "output", required = false, readonly = false)
	protected String _output;

	/**
	 * The password.
	 */
	@Parameter(alias = "password", required = false, readonly = false)
	public String _password;

	/**
	 * The service name.
	 */
	@Parameter(alias = "service", required = false, readonly = false)
	protected String _service;

	/**
	 * The user name.
	 */
	@Parameter(alias = "user", required = false, readonly = false)
	public String _user;

	private void setAccount(final String account) {
		_account = account;
	}

	private void setApplication(final String application) {
		_application = application;
	}

	private void setHelp(final String help) {
		_help = help;
	}

	private void setHost(final String host) {
		_host = host;
	}

	private void setOutput(final String output) {
		_output = output;
	}

	private void setPassword(final String password) {
		_password = password;
	}

	private void setService(final String service) {
		_service = service;
	}
	
	private void setUser(final String user) {
		_user = user;
	}

	public void execute() throws MojoExecutionException, MojoFailureException {
		checkConfiguration();
		run("unsubscribe");
	}

	/**
	 * Maps each short option, stripped of its leading dashes, to the long configuration key it
	 * stands for; output and service have no short form here.
	 */
	private void checkConfiguration() {
		final Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		// The regex "-*" matches the leading dashes, so replaceFirst turns "-a" into "a" and "--?"
		// into "?".
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		// "--?" reduces to the same key "?" as "-?", so this put overwrites it with the same value
		// and the map keeps six keys.
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

	@Override
	protected void run(final String command) throws MojoExecutionException {
		// Each field that isSet accepts adds one mixInArg call, in the fixed order account,
		// application, help, host, output, password, service, user. For example, with only
		// _account "x" and _password "p" set, the calls are mixInArg(command, "--account", "x")
		// and then mixInArg(result, "--password", "p").
		String newCommand;
		if (isSet(_account)) {
			newCommand = command;
			newCommand = mixInArg(newCommand, "--account", _account);
		} else {
			newCommand = command;
		}
		if (isSet(_application)) {
			newCommand = mixInArg(newCommand, "--application", _application);
		}
		// --help is only passed when explicitly set to "true"
		if (isSet(_help) && _help.equalsIgnoreCase("true")) {
			// The flag has no value, so null is passed; "TRUE" passes the case-insensitive test,
			// while "false" or "1" leaves the flag out.
			newCommand = mixInArg(newCommand, "--help", null);
		}
		if (isSet(_host)) {
			newCommand = mixInArg(newCommand, "--host", _host);
		}
		if (isSet(_output)) {
			newCommand = mixInArg(newCommand, "--output", _output);
		}
		if (isSet(_password)) {
			newCommand = mixInArg(newCommand, "--password", _password);
		}
		if (isSet(_service)) {
			newCommand = mixInArg(newCommand, "--service", _service);
		}
		if (isSet(_user)) {
			newCommand = mixInArg(newCommand, "--user", _user);
		}
		super.run(newCommand);
	}
}
