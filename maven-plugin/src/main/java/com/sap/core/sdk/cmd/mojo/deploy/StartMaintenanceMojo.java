/*
 * Exposes the start-maintenance console command as a Maven goal. Maven fills optional String
 * fields, and execute first runs the inherited check over a table mapping alternative option
 * spellings to parameter names. run then mixes each set field into the command string under its
 * long option name and passes the result to the inherited run. The fields are the only shared
 * state, written by Maven or the private setters and read by run. help is the only switch; every
 * other field is forwarded with its text.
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
 * requiresProject=false permits use outside a project. threadSafe=false makes Maven warn when the
 * goal runs in a parallel build.
 */
@Mojo(name = "start-maintenance", requiresProject=false, threadSafe=false)
public class StartMaintenanceMojo
  extends AbstractRemoteConsoleCommandMojo
{

	
	/**
	  * -h, --host - The host for the deployment operation
	  */
	@Parameter(alias="host", readonly=false, required=false)
	public String _host;
 	/**
 	 * Each private setter only stores its argument. run reads the fields, not these methods.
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
	  * --maintenance-application - Application to be used to inform users
	  */
	@Parameter(alias="maintenanceApplication", readonly=false, required=false)
	public String _maintenanceApplication;
 	/**
 	 * Holds the name of the application to be used to inform users. Like every field, it is
 	 * forwarded as plain text without any check here.
 	 */
 	private void setMaintenanceApplication(String pMaintenanceApplication)
	{
      	_maintenanceApplication = pMaintenanceApplication;
	}
	
	/**
	  * -c, --component - Component to set the application into maintenance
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
	  * -t, --tenant - Tenant 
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
	  * --direct-access-code - Direct application access via an access code
	  */
	@Parameter(alias="directAccessCode", readonly=false, required=false)
	public String _directAccessCode;
 	/**
 	 * The access code is kept and forwarded as plain text like every other field. It has only a
 	 * long option spelling.
 	 */
 	private void setDirectAccessCode(String pDirectAccessCode)
	{
      	_directAccessCode = pDirectAccessCode;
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
	  * -?, --?, --help - help for start-maintenance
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
	 * The configuration check runs before the command string is built. The name start-maintenance
	 * seeds the string that run extends.
	 */
	@Override
	public void execute()
	throws MojoExecutionException, MojoFailureException
	{
		checkConfiguration();
		run("start-maintenance");
	}

	/**
	 * Strips leading hyphens from each spelling before use as a key. For example,
	 * --direct-access-code becomes direct-access-code and -t becomes t. Both -? and --? yield ?,
	 * so the second put overwrites the first with the same value help.
	 */
	private void checkConfiguration()
	{
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
		alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
		alternateParameterToConfigKeyMap.put("--direct-access-code".replaceFirst("-*", ""), "directAccessCode");
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("--maintenance-application".replaceFirst("-*", ""), "maintenanceApplication");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		alternateParameterToConfigKeyMap.put("-t".replaceFirst("-*", ""), "tenant");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

	/**
	 * Starting from the command name, each field that passes isSet is mixed in under its long
	 * option. Options go in alphabetical order of option name, and the string is reassigned after
	 * each step.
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
		// The direct access code is mixed in with its value. Only help below is sent without one.
		if(isSet(_directAccessCode))
		{
			pArguments = mixInArg(pArguments, "--direct-access-code", _directAccessCode);
		}
		// Switch rule: a bare --help is added only when the text equals true ignoring case. Any
		// other text adds nothing.
		if(isSet(_help) && _help.equalsIgnoreCase("true"))
		{
			pArguments = mixInArg(pArguments, "--help", null);
		}
		if(isSet(_host))
		{
			pArguments = mixInArg(pArguments, "--host", _host);
		}
		// Sent as --maintenance-application with the field text as its value.
		if(isSet(_maintenanceApplication))
		{
			pArguments = mixInArg(pArguments, "--maintenance-application", _maintenanceApplication);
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
		// The assembled string reaches the inherited run only here. Every step above only
		// reassigns pArguments.
		super.run(pArguments);
	}
}
