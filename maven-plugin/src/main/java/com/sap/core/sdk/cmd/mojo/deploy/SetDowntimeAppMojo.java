/*
 * Exposes the set-downtime-app console command as a Maven goal. Maven fills the optional String
 * fields, and execute checks the configured parameter names against a table of alternative option
 * spellings. run then turns each set field into its long option and passes the built string to the
 * inherited run. Only help is a switch, sent without a value when its text is true in any letter
 * case; every other field is sent with its value.
 */
package com.sap.core.sdk.cmd.mojo.deploy;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * requiresProject=false allows running without a project. threadSafe=false makes Maven warn if the
 * goal is used in a parallel build.
 */
@Mojo(name = "set-downtime-app", requiresProject=false, threadSafe=false)
public class SetDowntimeAppMojo
  extends AbstractRemoteConsoleCommandMojo
{

	
	/**
	  * -h, --host - The host for the deployment operation
	  */
	@Parameter(alias="host", readonly=false, required=false)
	public String _host;
 	/**
 	 * Like every setter here, this only assigns its field. run reads the fields directly.
 	 */
 	private void setHost(String pHost)
	{
      	_host = pHost;
	}
	
	/**
	  * -a, --account - The account to use for the deployment operation
	  */
	@Parameter(alias="account", readonly=false, required=false)
	public String _account;
 	private void setAccount(String pAccount)
	{
      	_account = pAccount;
	}
	
	/**
	  * -b, --application - The application to use for the deployment operation
	  */
	@Parameter(alias="application", readonly=false, required=false)
	public String _application;
 	private void setApplication(String pApplication)
	{
      	_application = pApplication;
	}
	
	/**
	  * --output - The output format of the result
	  */
	@Parameter(alias="output", readonly=false, required=false)
	protected String _output;
 	private void setOutput(String pOutput)
	{
      	_output = pOutput;
	}
	
	/**
	  * --downtime-application - downtime application
	  */
	@Parameter(alias="downtimeApplication", readonly=false, required=false)
	public String _downtimeApplication;
 	/**
 	 * The downtime application has only a long option spelling, so the check table lists just
 	 * downtime-application for it.
 	 */
 	private void setDowntimeApplication(String pDowntimeApplication)
	{
      	_downtimeApplication = pDowntimeApplication;
	}
	
	/**
	  * -c, --component - component
	  */
	@Parameter(alias="component", readonly=false, required=false)
	protected String _component;
 	private void setComponent(String pComponent)
	{
      	_component = pComponent;
	}
	
	/**
	  * --space - The space for the deployment operation
	  */
	@Parameter(alias="space", readonly=false, required=false)
	protected String _space;
 	private void setSpace(String pSpace)
	{
      	_space = pSpace;
	}
	
	/**
	  * -t, --tenant - tenant
	  */
	@Parameter(alias="tenant", readonly=false, required=false)
	protected String _tenant;
 	private void setTenant(String pTenant)
	{
      	_tenant = pTenant;
	}
	
	/**
	  * -p, --password - The password for the deployment operation
	  */
	@Parameter(alias="password", readonly=false, required=false)
	public String _password;
 	private void setPassword(String pPassword)
	{
      	_password = pPassword;
	}
	
	/**
	  * -u, --user - The user id for the deployment operation
	  */
	@Parameter(alias="user", readonly=false, required=false)
	public String _user;
 	private void setUser(String pUser)
	{
      	_user = pUser;
	}
	
	/**
	  * -?, --?, --help - help for set-downtime-app
	  */
	@Parameter(alias="help", readonly=false, required=false)
	protected String _help;
 	private void setHelp(String pHelp)
	{
      	_help = pHelp;
	}
	
	/**
	  * --appliance - The appliance to use for the deployment operation
	  */
	@Parameter(alias="appliance", readonly=false, required=false)
	protected String _appliance;
 	private void setAppliance(String pAppliance)
	{
      	_appliance = pAppliance;
	}
	

	/**
	 * The configuration check must run first. The command name given to run becomes the seed
	 * string that options are mixed into.
	 */
	@Override
	public void execute()
	throws MojoExecutionException, MojoFailureException
	{
		checkConfiguration();
		run("set-downtime-app");
	}

	/**
	 * Maps each alternative spelling, minus its leading hyphens, to its parameter name. For
	 * example, -c becomes c for component, and both -? and --? collapse to the single key ? for
	 * help. The inherited check then receives the map.
	 */
	private void checkConfiguration()
	{
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
		alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
		alternateParameterToConfigKeyMap.put("--downtime-application".replaceFirst("-*", ""), "downtimeApplication");
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		alternateParameterToConfigKeyMap.put("-t".replaceFirst("-*", ""), "tenant");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

	/**
	 * Each set field is mixed into the string under its long option name, in alphabetical order of
	 * option name. The result is reassigned each time and finally passed to the inherited run.
	 */
	@Override
	protected void run(String pArguments)
	throws MojoExecutionException
	{
		if(isSet(_account))
		{
			pArguments = mixInArg(pArguments, "--account", _account);
		}
		if(isSet(_appliance))
		{
			pArguments = mixInArg(pArguments, "--appliance", _appliance);
		}
		if(isSet(_application))
		{
			pArguments = mixInArg(pArguments, "--application", _application);
		}
		if(isSet(_component))
		{
			pArguments = mixInArg(pArguments, "--component", _component);
		}
		if(isSet(_downtimeApplication))
		{
			pArguments = mixInArg(pArguments, "--downtime-application", _downtimeApplication);
		}
		// help is the only switch here. It is mixed in with a null value and only when its text is
		// true ignoring case, so TRUE adds --help and false adds nothing.
		if(isSet(_help) && _help.equalsIgnoreCase("true"))
		{
			pArguments = mixInArg(pArguments, "--help", null);
		}
		if(isSet(_host))
		{
			pArguments = mixInArg(pArguments, "--host", _host);
		}
		if(isSet(_output))
		{
			pArguments = mixInArg(pArguments, "--output", _output);
		}
		if(isSet(_password))
		{
			pArguments = mixInArg(pArguments, "--password", _password);
		}
		if(isSet(_space))
		{
			pArguments = mixInArg(pArguments, "--space", _space);
		}
		if(isSet(_tenant))
		{
			pArguments = mixInArg(pArguments, "--tenant", _tenant);
		}
		if(isSet(_user))
		{
			pArguments = mixInArg(pArguments, "--user", _user);
		}
		// Only the fully assembled string leaves this method. The checks above only rebuild the
		// local pArguments.
		super.run(pArguments);
	}
}
