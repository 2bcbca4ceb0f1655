/*
 * Maven goal "get-destination" builds a remote console command from its configured parameters and
 * passes it to the inherited runner. Maven injects each aliased String field. execute first gives
 * the inherited configuration check a map of alternate option spellings, then calls the overridden
 * run, which mixes every set field into the command as a long option and delegates to super.run.
 * The goal runs without a project, is flagged not thread-safe, and has both a name and a local
 * path parameter.
 */
package com.sap.core.sdk.cmd.mojo.connectivity;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name = "get-destination", requiresProject = false, threadSafe = false)
public class GetDestinationMojo extends AbstractRemoteConsoleCommandMojo
{

	/**
	 * All fields are optional Strings. An option reaches the command only if isSet accepts the
	 * field's value in run.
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
	 * Stored as text. Only a value equal to "true", in any letter case, makes run add --help;
	 * other text such as "on" leaves it out.
	 */
	@Parameter(alias = "help", readonly = false, required = false)
	protected String _help;

	@Parameter(alias = "host", readonly = false, required = false)
	public String _host;

	/**
	 * Becomes the --localpath option. It has no short alias in checkConfiguration.
	 */
	@Parameter(alias = "localpath", readonly = false, required = false)
	public String _localpath;

	@Parameter(alias = "name", readonly = false, required = false)
	public String _name;

	@Parameter(alias = "output", readonly = false, required = false)
	protected String _output;

	/**
	 * Passed to mixInArg as the --password value when the command is assembled.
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
	 * @parameter alias="name"
	 */
	private void setName(String param)
	{
		_name = param;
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
		// The alias check comes before the command is built, so anything it reports happens before
		// super.run.
		checkConfiguration();
		// The goal name is the seed command that run extends with options.
		run("get-destination");
	}

	private void checkConfiguration()
	{
		// Each key is an alternate option spelling without leading dashes; each value is the
		// parameter alias it names.
		Map<String,String> alternateParameterToConfigKeyMap = new HashMap<String,String>();
		// replaceFirst with -* strips the leading run of dashes: "-a" gives "a", and
		// "--provider-application" gives "provider-application".
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
		alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		// "--?" reduces to the same "?" key as "-?", so this put replaces an identical entry. The
		// two provider spellings behave the same way, so 12 puts leave 9 keys.
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		// "h" stands for host here; help has only the "?" spelling.
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		alternateParameterToConfigKeyMap.put("-provider-account".replaceFirst("-*", ""), "providerAccount");
		alternateParameterToConfigKeyMap.put("--provider-account".replaceFirst("-*", ""), "providerAccount");
		alternateParameterToConfigKeyMap.put("-provider-application".replaceFirst("-*", ""), "providerApplication");
		alternateParameterToConfigKeyMap.put("--provider-application".replaceFirst("-*", ""), "providerApplication");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		// appliance, localpath, name, output, service and space get no alternate spelling in this
		// map.
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

	@Override
	protected void run(String command) throws MojoExecutionException
	{
		// Options are added in this fixed order, and each mixInArg result becomes the new command.
		// For example, with host "h1" and name "n1" set, "--host" is mixed in before "--name", and
		// the second call receives the output of the first.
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
		// The equalsIgnoreCase test runs only after isSet accepts the value. The flag carries no
		// argument, so null is passed as its value.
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
		if (isSet(_name))
		{
			command = mixInArg(command, "--name", _name);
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
		// The completed command string goes to the inherited run; this override exists only to add
		// the options.
		super.run(command);
	}

}
