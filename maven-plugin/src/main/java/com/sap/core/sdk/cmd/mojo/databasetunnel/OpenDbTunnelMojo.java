package com.sap.core.sdk.cmd.mojo.databasetunnel;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Opens a database tunnel to SAP HANA Cloud Platform
 */
@Mojo(requiresProject = false, threadSafe = false, name = "open-db-tunnel")
public class OpenDbTunnelMojo extends AbstractRemoteConsoleCommandMojo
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
     * Open the tunnel(s) in background mode. Note - only local tunnels can be opened in background mode.
			 * @alias background
					* @readonly false*/
		@Parameter(alias = "background" , readonly = false, required = false)
	 public String _background;
	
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
     * JMX port used for communication with background tunnels
			 * @alias jmxPort
					* @readonly false*/
		@Parameter(alias = "jmxPort" , readonly = false, required = false)
	protected String _jmxPort;
	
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
     * Opening tunnel(s) timeout in seconds
			 * @alias timeout
					* @readonly false*/
		@Parameter(alias = "timeout" , readonly = false, required = false)
	protected String _timeout;
	
	    /**
     * Account user
			 * @alias user
					* @readonly false*/
		@Parameter(alias = "user" , readonly = false, required = false)
	 public String _user;
	
	
	
	/**
	 * None of these setters has a caller in this class, hence the suppression. Each keeps the
	 * value as given, null or empty included.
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
	private void setBackground(String param)
	{
	  this._background = param;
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
	private void setJmxPort(String param)
	{
	  this._jmxPort = param;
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
	private void setTimeout(String param)
	{
	  this._timeout = param;
	}
	@SuppressWarnings("unused")
	private void setUser(String param)
	{
	  this._user = param;
	}
	
	/**
	 * The check runs before run so that configuration warnings print before the tunnel command
	 * starts.
	 */
	public void execute() throws MojoExecutionException, MojoFailureException
	{
		checkConfiguration();
		run("open-db-tunnel");
		
	}

	/**
	 * Checks the end user's configuration and prints warning to the console
	 * if relevant configuration is missed.
	 */
	private void checkConfiguration()
	{
		// Keys are option names without leading dashes. replaceFirst on "-*" strips the whole
		// leading run, so "--access-token" becomes "access-token" and "--jmx-port" becomes
		// "jmx-port". "-?" and "--?" both collapse to "?", one entry.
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
		// parameter "--access-token" has config parameter "accessToken" 
		// parameter "-access-token" has config parameter "accessToken"
		alternateParameterToConfigKeyMap.put("--access-token".replaceFirst("-*", ""), "accessToken");
		// parameter "--jmx-port" has config parameter "jmxPort" 
		// parameter "-jmx-port" has config parameter "jmxPort"
		alternateParameterToConfigKeyMap.put("--jmx-port".replaceFirst("-*", ""), "jmxPort");
		// Options not listed above are expected to match their config key exactly, e.g. "timeout"
		// and "background".
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}
	
	
	/**
	 * Each branch assigns the mixInArg result back to command. Without that assignment the option
	 * would be lost.
	 */
	@Override
	protected void run(String command) throws MojoExecutionException
	{
		// The token text is passed on unchanged under its dashed option name.
		if(isSet(_accessToken))
			command = mixInArg(command, "--access-token", _accessToken); 
			
		if(isSet(_account)){
				  command = mixInArg(command, "--account", _account); 
		}
			
		// background is a flag. Only "true" in any case adds "--background", with a null value;
		// "false" or other text adds nothing.
		if(isSet(_background) && _background.equalsIgnoreCase("true"))
		{
			  command = mixInArg(command, "--background", null); 
		}
			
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
			
		// The port stays a string and is not parsed or range-checked here.
		if(isSet(_jmxPort))
			command = mixInArg(command, "--jmx-port", _jmxPort); 
			
		if(isSet(_output))
			command = mixInArg(command, "--output", _output); 
			
		if(isSet(_password)){
				  command = mixInArg(command, "--password", _password); 
		}
			
		if(isSet(_service))
			command = mixInArg(command, "--service", _service); 
			
		// The timeout, in seconds, is passed as text without any numeric check here.
		if(isSet(_timeout))
			command = mixInArg(command, "--timeout", _timeout); 
			
		if(isSet(_user)){
				  command = mixInArg(command, "--user", _user); 
		}
			
		
		
		super.run(command);
	}

}
