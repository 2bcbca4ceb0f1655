package com.sap.core.sdk.cmd.mojo.databasetunnel;

import com.sap.core.sdk.cmd.mojo.AbstractConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Terminates open database tunnels without connecting to SAP HANA Cloud Platform
 */
@Mojo(requiresProject = false, threadSafe = false, name = "close-db-tunnel")
public class CloseDbTunnelMojo extends AbstractConsoleCommandMojo
{

	
	
	
    

	
	    /**
     * Terminate all open database tunnels
			 * @alias all
					* @readonly false*/
		@Parameter(alias = "all" , readonly = false, required = false)
	 public String _all;
	
	    /**
     * Displays information on how to use the command
			 * @alias help
					* @readonly false*/
		@Parameter(alias = "help" , readonly = false, required = false)
	protected String _help;
	
	    /**
     * JMX port used for communication with the tunnels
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
     * ID of separate database tunnel session
			 * @alias sessionId
					* @readonly false*/
		@Parameter(alias = "sessionId" , readonly = false, required = false)
	 public String _sessionId;
	
	
	
	/**
	 * None of these setters has a caller in this class, hence the suppression. Each stores the
	 * value exactly as given, null or empty included.
	 */
	@SuppressWarnings("unused")
	private void setAll(String param)
	{
	  this._all = param;
	}
	@SuppressWarnings("unused")
	private void setHelp(String param)
	{
	  this._help = param;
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
	private void setSessionId(String param)
	{
	  this._sessionId = param;
	}
	
	/**
	 * The configuration check runs first, so its warnings print before the command line is built
	 * and run.
	 */
	public void execute() throws MojoExecutionException, MojoFailureException
	{
		checkConfiguration();
		run("close-db-tunnel");
		
	}

	/**
	 * Checks the end user's configuration and prints warning to the console
	 * if relevant configuration is missed.
	 */
	private void checkConfiguration()
	{
		// Keys are option names with leading dashes stripped. replaceFirst on "-*" removes the
		// whole leading run, so "--jmx-port" becomes "jmx-port", and both "-?" and "--?" become
		// "?".
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		// short form parameters are always mapped to their defined name
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		// some parameters have short form, long form and config parameter equality
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		// parameters that aren't of simple parameter equality 
		// need an explicit mapping to the config key
		// parameter "--jmx-port" has config parameter "jmxPort" 
		// parameter "-jmx-port" has config parameter "jmxPort"
		alternateParameterToConfigKeyMap.put("--jmx-port".replaceFirst("-*", ""), "jmxPort");
		// "--session-id" reduces to the key "session-id". This command maps no one-letter form for
		// it.
		alternateParameterToConfigKeyMap.put("--session-id".replaceFirst("-*", ""), "sessionId");
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}
	
	
	@Override
	protected void run(String command) throws MojoExecutionException
	{
		// Boolean options are flags without a value. Only "true" in any case adds "--all"; "false"
		// or any other text adds nothing.
		if(isSet(_all) && _all.equalsIgnoreCase("true"))
		{
			  command = mixInArg(command, "--all", null); 
		}
			
		if(isSet(_help) && _help.equalsIgnoreCase("true"))
		{
			  command = mixInArg(command, "--help", null); 
		}
			
		// Valued options pass their text through unchanged. The port is not parsed or
		// range-checked here.
		if(isSet(_jmxPort))
			command = mixInArg(command, "--jmx-port", _jmxPort); 
			
		if(isSet(_output))
			command = mixInArg(command, "--output", _output); 
			
		if(isSet(_sessionId))
			command = mixInArg(command, "--session-id", _sessionId); 
		
		
		
		// The command string now holds the base command name plus every option that passed its
		// check.
		super.run(command);
	}

}
