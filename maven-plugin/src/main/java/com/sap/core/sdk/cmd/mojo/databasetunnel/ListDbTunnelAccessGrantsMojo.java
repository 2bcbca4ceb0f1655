package com.sap.core.sdk.cmd.mojo.databasetunnel;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Lists all grants of the current user to other accounts' database tunnels
 */
@Mojo(requiresProject = false, threadSafe = false, name = "list-db-tunnel-access-grants")
public class ListDbTunnelAccessGrantsMojo extends AbstractRemoteConsoleCommandMojo
{

	
	
	
    

	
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
     * Space ID
			 * @alias id
					* @readonly false*/
		@Parameter(alias = "id" , readonly = false, required = false)
	 public String _id;
	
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
	private void setId(String param)
	{
	  this._id = param;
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
	private void setUser(String param)
	{
	  this._user = param;
	}
	
	/**
	 * The check runs first, so warnings appear before the command is run.
	 */
	public void execute() throws MojoExecutionException, MojoFailureException
	{
		checkConfiguration();
		run("list-db-tunnel-access-grants");
		
	}

	/**
	 * Checks the end user's configuration and prints warning to the console
	 * if relevant configuration is missed.
	 */
	private void checkConfiguration()
	{
		// Keys are option names with their leading dashes removed by replaceFirst on "-*", so "-u"
		// is stored as "u". "-?" and "--?" both reduce to "?", leaving one entry for help.
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		// short form parameters are always mapped to their defined name
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		// some parameters have short form, long form and config parameter equality
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		// Every long option of this command has the same name as its config key, so only short
		// forms and "?" are mapped.
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}
	
	
	/**
	 * Each accepted option replaces command with the result of mixInArg, then the finished string
	 * goes to the parent run.
	 */
	@Override
	protected void run(String command) throws MojoExecutionException
	{
		if(isSet(_account)){
				  command = mixInArg(command, "--account", _account); 
		}
			
		// help is a flag. Only "true" in any case adds "--help" with no value.
		if(isSet(_help) && _help.equalsIgnoreCase("true"))
		{
			  command = mixInArg(command, "--help", null); 
		}
			
		if(isSet(_host)){
				  command = mixInArg(command, "--host", _host); 
		}
			
		if(isSet(_id)){
				  command = mixInArg(command, "--id", _id); 
		}
			
		if(isSet(_output))
			command = mixInArg(command, "--output", _output); 
			
		if(isSet(_password)){
				  command = mixInArg(command, "--password", _password); 
		}
			
		if(isSet(_service))
			command = mixInArg(command, "--service", _service); 
			
		if(isSet(_user)){
				  command = mixInArg(command, "--user", _user); 
		}
			
		
		
		super.run(command);
	}

}
