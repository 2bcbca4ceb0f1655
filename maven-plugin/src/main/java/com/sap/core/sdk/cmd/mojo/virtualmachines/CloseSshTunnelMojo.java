/*
 * Maven goal "close-ssh-tunnel" that builds a console command from its parameters and runs it
 * through the remote command base class. execute hands a map of option spellings to the inherited
 * unmapped-parameter check and then calls run. run appends one option per set field to the word
 * "close-ssh-tunnel" before super.run executes it. Only help is treated as an on/off flag; every
 * other field is passed with its own text as the value.
 */
package com.sap.core.sdk.cmd.mojo.virtualmachines;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name= "close-ssh-tunnel", requiresProject = false, threadSafe = false)
public class CloseSshTunnelMojo extends AbstractRemoteConsoleCommandMojo {

	/**
     * <b>-a</b>: Account ID
     */
	@Parameter(alias = "account", readonly = false, required = false)
	public String _account;

    /**
     * <b>-a</b>: Account ID
     */
	private void setAccount(String value) {
		_account = value;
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
	public String _host;

    /**
     * <b>-h</b>: Target host system
     */
	private void setHost(String value) {
		_host = value;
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
     * <b>-p</b>: Password
     */
	@Parameter(alias = "password", readonly = false, required = false)
	public String _password;

    /**
     * <b>-p</b>: Password
     */
	private void setPassword(String value) {
		_password = value;
	} 
	
	
	/**
     * <b>-r</b>: Tunnel Port
     */
	@Parameter(alias = "port", readonly = false, required = false)
	public String _port;

    /**
     * <b>-r</b>: Tunnel Port
     */
	private void setPort(String value) {
		_port = value;
	} 
	
	
	/**
     * <b>-u</b>: User
     */
	@Parameter(alias = "user", readonly = false, required = false)
	public String _user;

    /**
     * <b>-u</b>: User
     */
	private void setUser(String value) {
		_user = value;
	} 
	
	
	/**
     * <b>-i</b>: Virtual Machine Id</b>
     */
	@Parameter(alias = "vmId", readonly = false, required = false)
	public String _vmId;

    /**
     * <b>-i</b>: Virtual Machine Id</b>
     */
	private void setVmId(String value) {
		_vmId = value;
	} 
	
	
	/**
     * <b>-n</b>: Virtual Machine Name</b>
     */
	@Parameter(alias = "vmName", readonly = false, required = false)
	public String _vmName;

    /**
     * <b>-n</b>: Virtual Machine Name</b>
     */
	private void setVmName(String value) {
		_vmName = value;
	} 
	

	/* Execute command Mojo */
	public void execute() throws MojoExecutionException, MojoFailureException {
		// Options are checked before run reads any field to build the command.
		checkConfiguration();
		run("close-ssh-tunnel");
	}

	private void checkConfiguration() {
		// Keys are option spellings without leading dashes and values are the parameter aliases,
		// so both "i" and "vm-id" point to vmId.
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
    	alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
    	// "-?" and "--?" both reduce to "?", so this put only rewrites that entry with the same
    	// value.
    	alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
    	alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
    	alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
    	alternateParameterToConfigKeyMap.put("-r".replaceFirst("-*", ""), "port");
    	alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
    	alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "vmId");
    	// Long forms reduce to distinct keys: "--vm-id" becomes "vm-id", which sits beside "i"
    	// rather than replacing it.
    	alternateParameterToConfigKeyMap.put("--vm-id".replaceFirst("-*", ""), "vmId");
    	alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "vmName");
    	alternateParameterToConfigKeyMap.put("--vm-name".replaceFirst("-*", ""), "vmName");
 
		// The map is built anew on each call and is passed only to this check.
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}
	
	
	
	/**
	 * Each set field becomes a long option; the short spellings from the map are never used here,
	 * so -r is sent as --port and -i as --vm-id.
	 */
	@Override
	protected void run(String command) throws MojoExecutionException {

             
		if (isSet(_account)) {
			command = mixInArg(command, "--account", _account);
		}
            
                   
		// Help is added without a value and only for "true" in any case; any other text, such as
		// "false", leaves it out.
		if (isSet(_help) && _help.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--help", null);
		}
            
                   
		if (isSet(_host)) {
			command = mixInArg(command, "--host", _host);
		}
            
                   
		if (isSet(_output)) {
			command = mixInArg(command, "--output", _output);
		}
            
                   
		// The password text is placed in the command string as the value of --password, like the
		// other value options.
		if (isSet(_password)) {
			command = mixInArg(command, "--password", _password);
		}
            
                   
		if (isSet(_port)) {
			command = mixInArg(command, "--port", _port);
		}
            
                   
		if (isSet(_user)) {
			command = mixInArg(command, "--user", _user);
		}
            
                   
		// Both --vm-id and --vm-name are appended when both are set; this method does not choose
		// between them.
		if (isSet(_vmId)) {
			command = mixInArg(command, "--vm-id", _vmId);
		}
            
                   
		if (isSet(_vmName)) {
			command = mixInArg(command, "--vm-name", _vmName);
		}
                   
		// super.run receives the finished string, with options in the order of the checks above.
		super.run(command);

	}
} /* EOF MOJO */
