/*
 * Maven goal "version" that turns its plugin parameters into a console command line and hands it
 * to the inherited runner. execute first passes a table of option spellings to the inherited
 * unmapped-parameter check. run then starts from the word "version", appends one option per set
 * field and calls super.run. Maven fills the fields through their aliases and run only reads them,
 * so their values at execute time decide the command.
 */
package com.sap.core.sdk.cmd.mojo.system;

import com.sap.core.sdk.cmd.mojo.AbstractConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * requiresProject = false lets the goal run without a project, and threadSafe = false leaves it
 * undeclared for parallel builds.
 */
@Mojo(name= "version", requiresProject = false, threadSafe = false)
public class VersionMojo extends AbstractConsoleCommandMojo {

	/**
     * <b>-c</b>: Show commands information 
     */
	@Parameter(alias = "commands", readonly = false, required = false)
	public String _commands;

    /**
     * <b>-c</b>: Show commands information 
     */
	private void setCommands(String value) {
		_commands = value;
	} 
	
	
	/**
     * <b>-?</b>: Show help information 
     */
	@Parameter(alias = "help", readonly = false, required = false)
	protected String _help;

    /**
     * <b>-?</b>: Show help information 
     */
	private void setHelp(String value) {
		_help = value;
	} 
	
	
	/**
     * <b>-h</b>: Target host system
     */
	@Parameter(alias = "host", readonly = false, required = false)
	protected String _host;

    /**
     * <b>-h</b>: Target host system
     */
	private void setHost(String value) {
		_host = value;
	} 
	
	
	/**
     * <b>-j</b>: Show jars information 
     */
	@Parameter(alias = "jars", readonly = false, required = false)
	public String _jars;

    /**
     * <b>-j</b>: Show jars information 
     */
	private void setJars(String value) {
		_jars = value;
	} 
	
	
	/**
     * <b>-o</b>: Set output format [human|json|config|logoff]<br /><b>default: "human"</b>
     */
	@Parameter(alias = "output", readonly = false, required = false)
	protected String _output;

    /**
     * <b>-o</b>: Set output format [human|json|config|logoff]<br /><b>default: "human"</b>
     */
	private void setOutput(String value) {
		_output = value;
	} 
	
	
	/**
     * <b>-u</b>: Show update information 
     */
	@Parameter(alias = "updates", readonly = false, required = false)
	public String _updates;

    /**
     * <b>-u</b>: Show update information 
     */
	private void setUpdates(String value) {
		_updates = value;
	} 
	

	/* Execute command Mojo */
	public void execute() throws MojoExecutionException, MojoFailureException {
		// The option check is done before any part of the command string is built from the fields.
		checkConfiguration();
		run("version");
	}

	private void checkConfiguration() {
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		
		// replaceFirst with "-*" strips the leading dashes, so "-c" becomes the key "c"; the value
		// is the alias that option stands for.
		alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "commands");
    	alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
    	// "--?" also reduces to "?", so this put rewrites the entry from the line above with the
    	// same value.
    	alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
    	alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
    	alternateParameterToConfigKeyMap.put("-j".replaceFirst("-*", ""), "jars");
    	alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "updates");
 
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}
	
	
	
	@Override
	protected void run(String command) throws MojoExecutionException {

             
		// Flag-style options are added with no value and only when the text is "true" in any case:
		// "TRUE" adds --commands while "yes" adds nothing. isSet is tested first, so
		// equalsIgnoreCase never runs on a value isSet rejects.
		if (isSet(_commands) && _commands.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--commands", null);
		}
            
                   
		if (isSet(_help) && _help.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--help", null);
		}
            
                   
		// Host and output carry their own text as the option value instead of being compared to
		// "true".
		if (isSet(_host)) {
			command = mixInArg(command, "--host", _host);
		}
            
                   
		if (isSet(_jars) && _jars.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--jars", null);
		}
            
                   
		if (isSet(_output)) {
			command = mixInArg(command, "--output", _output);
		}
            
                   
		if (isSet(_updates) && _updates.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--updates", null);
		}
                   
		// Options are appended in the fixed order of the checks above, whatever order they were
		// configured in.
		super.run(command);

	}
} /* EOF MOJO */
