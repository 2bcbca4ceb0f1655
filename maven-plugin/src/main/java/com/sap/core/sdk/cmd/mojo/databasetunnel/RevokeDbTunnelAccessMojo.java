package com.sap.core.sdk.cmd.mojo.databasetunnel;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Revokes a user account's grant to another account's database tunnel
 */
@Mojo(requiresProject = false, threadSafe = false, name = "revoke-db-tunnel-access")
public class RevokeDbTunnelAccessMojo extends AbstractRemoteConsoleCommandMojo
{

	
	
	
    

	
	    /**
     * Access token
			 * @alias accessToken
					* @readonly false*/
		@Parameter(alias = "accessToken" , readonly = false, required = false)
	 public String _accessToken;
	
	    /**
     * Account name
			 * @alias account
					* @readonly false*/
		@Parameter(alias = "account" , readonly = false, required = false)
	 public String _account;
	
	    /**
     * Displays information on how to use the command
			 * @alias help
					* @readonly false*/
		@Parameter(alias = "help" , readonly = false, required = false)
	protected String _help;
	
	    /**
     * Landscape host
			 * @alias host
					* @readonly false*/
		@Parameter(alias = "host" , readonly = false, required = false)
	 public String _host;
	
	    /**
     * Display format
			 * @alias output
					* @readonly false*/
		@Parameter(alias = "output" , readonly = false, required = false)
	protected String _output;
	
	    /**
     * Account password
			 * @alias password
					* @readonly false*/
		@Parameter(alias = "password" , readonly = false, required = false)
	 public String _password;
	
	    /**
     * Service name
			 * @alias service
					* @readonly false*/
		@Parameter(alias = "service" , readonly = false, required = false)
	protected String _service;
	
	    /**
     * Do not fail if there are no grants to be revoked
			 * @alias silent
					* @readonly false*/
		@Parameter(alias = "silent" , readonly = false, required = false)
	 public String _silent;
	
	    /**
     * Account user
			 * @alias user
					* @readonly false*/
		@Parameter(alias = "user" , readonly = false, required = false)
	 public String _user;
	
	
	
	/**
	 * None of these setters has a caller in this class, hence the suppression. Values are stored
	 * as given, null or empty included.
	 */
	@SuppressWarnings("unused")
	private void setAccessToken(String param)
	{
	  this._accessToken = param;
	}
	@SuppressWarnings("unused")
	private void setAccount(String param)
	{
	  this._account = param;
	}
	@SuppressWarnings("unused")
	private void setHelp(String param)
	{
	  this._help = param;
	}
	@SuppressWarnings("unused")
	private void setHost(String param)
	{
	  this._host = param;
	}
	@SuppressWarnings("unused")
	private void setOutput(String param)
	{
	  this._output = param;
	}
	@SuppressWarnings("unused")
	private void setPassword(String param)
	{
	  this._password = param;
	}
	@SuppressWarnings("unused")
	private void setService(String param)
	{
	  this._service = param;
	}
	@SuppressWarnings("unused")
	private void setSilent(String param)
	{
	  this._silent = param;
	}
	@SuppressWarnings("unused")
	private void setUser(String param)
	{
	  this._user = param;
	}
	
	/**
	 * The check runs first, so warnings print before the revoke command runs.
	 */
	public void execute() throws MojoExecutionException, MojoFailureException
	{
		checkConfiguration();
		run("revoke-db-tunnel-access");
		
	}

	/**
	 * Checks the end user's configuration and prints warning to the console
	 * if relevant configuration is missed.
	 */
	private void checkConfiguration()
	{
		// Keys are option names stripped of leading dashes by replaceFirst on "-*", so
		// "--access-token" is stored as "access-token". "-?" and "--?" both become "?", leaving a
		// single help entry.
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		// short form parameters are always mapped to their defined name
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		// This command has no id option, so unlike the grant and list commands no "i" key is
		// mapped.
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		// some parameters have short form, long form and config parameter equality
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		// parameters that aren't of simple parameter equality 
		// need an explicit mapping to the config key
		// parameter "--access-token" has config parameter "accessToken" 
		// parameter "-access-token" has config parameter "accessToken"
		alternateParameterToConfigKeyMap.put("--access-token".replaceFirst("-*", ""), "accessToken");
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}
	
	
	@Override
	protected void run(String command) throws MojoExecutionException
	{
		// The token text is passed on unchanged under its dashed option name.
		if(isSet(_accessToken))
			command = mixInArg(command, "--access-token", _accessToken); 
			
		if(isSet(_account)){
				  command = mixInArg(command, "--account", _account); 
		}
			
		if(isSet(_help) && _help.equalsIgnoreCase("true"))
		{
			  command = mixInArg(command, "--help", null); 
		}
			
		if(isSet(_host)){
				  command = mixInArg(command, "--host", _host); 
		}
			
		if(isSet(_output))
			command = mixInArg(command, "--output", _output); 
			
		if(isSet(_password)){
				  command = mixInArg(command, "--password", _password); 
		}
			
		if(isSet(_service))
			command = mixInArg(command, "--service", _service); 
			
		// silent is a flag. Only "true" in any case adds "--silent" with no value; any other text
		// leaves it out.
		if(isSet(_silent) && _silent.equalsIgnoreCase("true"))
		{
			  command = mixInArg(command, "--silent", null); 
		}
			
		if(isSet(_user)){
				  command = mixInArg(command, "--user", _user); 
		}
			
		
		
		// The command now carries the base name plus every option that passed its check.
		super.run(command);
	}

}
