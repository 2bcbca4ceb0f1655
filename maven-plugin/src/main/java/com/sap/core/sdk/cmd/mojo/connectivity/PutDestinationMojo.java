/*
 * Maven goal "put-destination" converts its configured parameters into a remote console command
 * and runs it through the inherited runner. Maven sets each aliased String field from
 * configuration. execute first passes a map of alternate option spellings to the inherited
 * configuration check, then calls the overridden run, which appends every set field as a long
 * option and hands the result to super.run. The goal works without a project and is marked not
 * thread-safe; it takes a local path but has no name parameter.
 */
package com.sap.core.sdk.cmd.mojo.connectivity;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name = "put-destination", requiresProject = false, threadSafe = false)
public class PutDestinationMojo extends AbstractRemoteConsoleCommandMojo
{

	/**
	 * Each field is an optional String. run emits its option only when isSet accepts the value.
	 */
	@Parameter(alias = "account", readonly = false, required = false)
	public String _account;

	@Parameter(alias = "appliance", readonly = false, required = false)
	protected String _appliance;

	@Parameter(alias = "application", readonly = false, required = false)
	public String _application;

	@Parameter(alias = "component", readonly = false, required = false)
	protected String _component;

	/**
	 * Held as a String. run adds --help just when the value is "true" ignoring case, so "True"
	 * counts and "y" does not.
	 */
	@Parameter(alias = "help", readonly = false, required = false)
	protected String _help;

	@Parameter(alias = "host", readonly = false, required = false)
	public String _host;

	/**
	 * Turned into the --localpath option. checkConfiguration gives it no short alias.
	 */
	@Parameter(alias = "localpath", readonly = false, required = false)
	public String _localpath;

	@Parameter(alias = "output", readonly = false, required = false)
	protected String _output;

	/**
	 * Given to mixInArg as the argument of --password in the assembled command.
	 */
	@Parameter(alias = "password", readonly = false, required = false)
	public String _password;

	@Parameter(alias = "providerAccount", readonly = false, required = false)
	protected String _providerAccount;

	@Parameter(alias = "providerApplication", readonly = false, required = false)
	protected String _providerApplication;

	@Parameter(alias = "service", readonly = false, required = false)
	protected String _service;

	@Parameter(alias = "space", readonly = false, required = false)
	protected String _space;

	@Parameter(alias = "user", readonly = false, required = false)
	public String _user;

	/**
	 * @parameter alias="account"
	 */
	private void setAccount(String param)
	{
		_account = param;
	}

	/**
	 * @parameter alias="appliance"
	 */
	private void setAppliance(String param)
	{
		_appliance = param;
	}

	/**
	 * @parameter alias="application"
	 */
	private void setApplication(String param)
	{
		_application = param;
	}

	/**
	 * @parameter alias="component"
	 */
	private void setComponent(String param)
	{
		_component = param;
	}

	/**
	 * @parameter alias="help"
	 */
	private void setHelp(String param)
	{
		_help = param;
	}

	/**
	 * @parameter alias="host"
	 */
	private void setHost(String param)
	{
		_host = param;
	}

	/**
	 * @parameter alias="localpath"
	 */
	private void setLocalpath(String param)
	{
		_localpath = param;
	}

	/**
	 * @parameter alias="output"
	 */
	private void setOutput(String param)
	{
		_output = param;
	}

	/**
	 * @parameter alias="password"
	 */
	private void setPassword(String param)
	{
		_password = param;
	}

	/**
	 * @parameter alias="providerAccount"
	 */
	private void setProviderAccount(String param)
	{
		_providerAccount = param;
	}

	/**
	 * @parameter alias="providerApplication"
	 */
	private void setProviderApplication(String param)
	{
		_providerApplication = param;
	}

	/**
	 * @parameter alias="service"
	 */
	private void setService(String param)
	{
		_service = param;
	}

	/**
	 * @parameter alias="space"
	 */
	private void setSpace(String param)
	{
		_space = param;
	}

	/**
	 * @parameter alias="user"
	 */
	private void setUser(String param)
	{
		_user = param;
	}

	public void execute() throws MojoExecutionException, MojoFailureException
	{
		// The configuration check precedes command construction, so its outcome comes before
		// anything reaches super.run.
		checkConfiguration();
		// The goal name starts the command string that run grows with options.
		run("put-destination");
	}

	private void checkConfiguration()
	{
		// Keys are alternate option spellings with their leading dashes stripped; values are the
		// aliases of the parameters they refer to.
		Map<String,String> alternateParameterToConfigKeyMap = new HashMap<String,String>();
		// The greedy -* match removes every leading dash: "-a" becomes "a", and
		// "--provider-account" becomes "provider-account".
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
		alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		// This key is again "?", the same as for "-?", so the entry is overwritten with an equal
		// value. The paired provider spellings also collapse, leaving 9 keys after 12 puts.
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		// "h" is mapped to host, so help is only reachable as "?".
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		alternateParameterToConfigKeyMap.put("-provider-account".replaceFirst("-*", ""), "providerAccount");
		alternateParameterToConfigKeyMap.put("--provider-account".replaceFirst("-*", ""), "providerAccount");
		alternateParameterToConfigKeyMap.put("-provider-application".replaceFirst("-*", ""), "providerApplication");
		alternateParameterToConfigKeyMap.put("--provider-application".replaceFirst("-*", ""), "providerApplication");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		// appliance, localpath, output, service and space have no alternate spelling in this map.
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

	@Override
	protected void run(String command) throws MojoExecutionException
	{
		// Each set field's option is appended in this fixed order, and each call's result replaces
		// command. For example, with localpath "d" and user "u" set, "--localpath" is mixed in
		// first, then "--user" is mixed into that result.
		if (isSet(_account))
		{
			command = mixInArg(command, "--account", _account);
		}
		if (isSet(_appliance))
		{
			command = mixInArg(command, "--appliance", _appliance);
		}
		if (isSet(_application))
		{
			command = mixInArg(command, "--application", _application);
		}
		if (isSet(_component))
		{
			command = mixInArg(command, "--component", _component);
		}
		// isSet is checked before equalsIgnoreCase, so the comparison only sees accepted values.
		// --help takes no argument, so it is mixed in with null.
		if (isSet(_help) && _help.equalsIgnoreCase("true"))
		{
			command = mixInArg(command, "--help", null);
		}
		if (isSet(_host))
		{
			command = mixInArg(command, "--host", _host);
		}
		if (isSet(_localpath))
		{
			command = mixInArg(command, "--localpath", _localpath);
		}
		if (isSet(_output))
		{
			command = mixInArg(command, "--output", _output);
		}
		if (isSet(_password))
		{
			command = mixInArg(command, "--password", _password);
		}
		if (isSet(_providerAccount))
		{
			command = mixInArg(command, "--provider-account", _providerAccount);
		}
		if (isSet(_providerApplication))
		{
			command = mixInArg(command, "--provider-application", _providerApplication);
		}
		if (isSet(_service))
		{
			command = mixInArg(command, "--service", _service);
		}
		if (isSet(_space))
		{
			command = mixInArg(command, "--space", _space);
		}
		if (isSet(_user))
		{
			command = mixInArg(command, "--user", _user);
		}
		// The assembled command is handed to the inherited run unchanged; this override only
		// contributes the options.
		super.run(command);
	}

}
