package com.sap.core.sdk.cmd.mojo.databasetunnel;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Grants a user account access to the database tunnel of another account
 */
@Mojo(requiresProject = false, threadSafe = false, name = "grant-db-tunnel-access")
public class GrantDbTunnelAccessMojo extends AbstractRemoteConsoleCommandMojo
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
     * Account name to which access has to be granted
			 * @alias toAccount
					* @readonly false*/
		@Parameter(alias = "toAccount" , readonly = false, required = false)
	 public String _toAccount;
	
	    /**
     * Account user
			 * @alias user
					* @readonly false*/
		@Parameter(alias = "user" , readonly = false, required = false)
	 public String _user;
	
	
	
	/**
	 * None of these setters has a caller in this class, hence the suppression. Each stores the
	 * value as given, null or empty included.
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
	private void setToAccount(String param)
	{
	  this._toAccount = param;
	}
	@SuppressWarnings("unused")
	private void setUser(String param)
	{
	  this._user = param;
	}
	
	/**
	 * The check runs before run so its warnings print before the command executes.
	 */
	public void execute() throws MojoExecutionException, MojoFailureException
	{
		checkConfiguration();
		run("grant-db-tunnel-access");
		
	}

	/**
	 * Checks the end user's configuration and prints warning to the console
	 * if relevant configuration is missed.
	 */
	private void checkConfiguration()
	{
		// Keys are option names with all leading dashes removed, e.g. "-a" gives "a" and
		// "--to-account" gives "to-account". "-?" and "--?" both give "?", so the map keeps a
		// single "?" entry for help.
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
		// parameters that aren't of simple parameter equality 
		// need an explicit mapping to the config key
		// parameter "--to-account" has config parameter "toAccount" 
		// parameter "-to-account" has config parameter "toAccount"
		alternateParameterToConfigKeyMap.put("--to-account".replaceFirst("-*", ""), "toAccount");
		// Only the stripped short forms, "?" and "to-account" need entries. The other options
		// already match their config keys.
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}
	
	
	/**
	 * Each mixInArg result is assigned back to command. Dropping an assignment would lose that
	 * option from the command.
	 */
	@Override
	protected void run(String command) throws MojoExecutionException
	{
		if(isSet(_account)){
				  command = mixInArg(command, "--account", _account); 
		}
			
		// help is a flag. Only "true" in any case adds "--help", with no value; any other text is
		// ignored.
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
			
		// "--to-account" is the dashed spelling of the toAccount config key, matching the
		// "to-account" entry in the check above.
		if(isSet(_toAccount)){
				  command = mixInArg(command, "--to-account", _toAccount); 
		}
			
		if(isSet(_user)){
				  command = mixInArg(command, "--user", _user); 
		}
			
		
		
		super.run(command);
	}

}
