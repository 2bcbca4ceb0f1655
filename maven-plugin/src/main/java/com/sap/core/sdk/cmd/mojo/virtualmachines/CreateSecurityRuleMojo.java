package com.sap.core.sdk.cmd.mojo.virtualmachines;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Runs without a Maven project. Each parameter that is set is passed on to the
 * "create-security-rule" remote console command.
 */
@Mojo(name= "create-security-rule", requiresProject = false, threadSafe = false)
public class CreateSecurityRuleMojo extends AbstractRemoteConsoleCommandMojo {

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
     * <b>--from-port</b>: Starting port to allow. Required when sourceType is IP_NETWORK
     */
	@Parameter(alias = "fromPort", readonly = false, required = false)
	public String _fromPort;

    /**
     * <b>--from-port</b>: Starting port to allow. Required when sourceType is IP_NETWORK
     */
	private void setFromPort(String value) {
		_fromPort = value;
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
     * <b>-n</b>: Security Rule Name</b>
     */
	@Parameter(alias = "name", readonly = false, required = false)
	public String _name;

    /**
     * <b>-n</b>: Security Rule Name</b>
     */
	private void setName(String value) {
		_name = value;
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
     * <b>--source-id</b>: The ID of the VM or IP address from which security rule applies. Required when sourceType is SPECIFIC_VM or IP_NETWORK.
     */
	@Parameter(alias = "sourceId", readonly = false, required = false)
	public String _sourceId;

    /**
     * <b>--source-id</b>: The ID of the VM or IP address from which security rule applies. Required when sourceType is SPECIFIC_VM or IP_NETWORK.
     */
	private void setSourceId(String value) {
		_sourceId = value;
	} 
	
	
	/**
     * <b>--source-type</b>:  The type of virtual machine source from which security rule applies. Accepted values are SAME_IPGROUP, SAME_SECURITY_GROUP, SPECIFIC_VM, IP_NETWORK. [SAME_IPGROUP|SAME_SECURITY_GROUP|SPECIFIC_VM|IP_NETWORK]
     */
	@Parameter(alias = "sourceType", readonly = false, required = false)
	public String _sourceType;

    /**
     * <b>--source-type</b>:  The type of virtual machine source from which security rule applies. Accepted values are SAME_IPGROUP, SAME_SECURITY_GROUP, SPECIFIC_VM, IP_NETWORK. [SAME_IPGROUP|SAME_SECURITY_GROUP|SPECIFIC_VM|IP_NETWORK]
     */
	private void setSourceType(String value) {
		_sourceType = value;
	} 
	
	
	/**
     * <b>--to-port</b>: Ending port to allow. Required when sourceType is IP_NETWORK
     */
	@Parameter(alias = "toPort", readonly = false, required = false)
	public String _toPort;

    /**
     * <b>--to-port</b>: Ending port to allow. Required when sourceType is IP_NETWORK
     */
	private void setToPort(String value) {
		_toPort = value;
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
     * <b>-i</b>: Virtual Machine Id. Note that (-id,--vm-id,--id are the same option)</b>
     */
	@Parameter(alias = "vmId", readonly = false, required = false)
	public String _vmId;

    /**
     * <b>-i</b>: Virtual Machine Id. Note that (-id,--vm-id,--id are the same option)</b>
     */
	private void setVmId(String value) {
		_vmId = value;
	} 
	

	/* Execute command Mojo */
	public void execute() throws MojoExecutionException, MojoFailureException {
		checkConfiguration();
		run("create-security-rule");
	}

	private void checkConfiguration() {
		// Keys are option spellings with leading hyphens stripped, so "--from-port" becomes
		// "from-port". Each key maps to the parameter alias it stands for.
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
    	alternateParameterToConfigKeyMap.put("--from-port".replaceFirst("-*", ""), "fromPort");
    	alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
    	// "--?" strips to the same key as "-?", so this put only repeats the "help" entry.
    	alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
    	alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
    	// In this goal "n" means the security rule name, not a virtual machine name.
    	alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
    	alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
    	alternateParameterToConfigKeyMap.put("--source-id".replaceFirst("-*", ""), "sourceId");
    	alternateParameterToConfigKeyMap.put("--source-type".replaceFirst("-*", ""), "sourceType");
    	alternateParameterToConfigKeyMap.put("--to-port".replaceFirst("-*", ""), "toPort");
    	alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
    	alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "vmId");
    	// "-id" and "--id" both strip to "id", so the later put repeats the same entry. The keys
    	// "i", "id" and "vm-id" all lead to vmId.
    	alternateParameterToConfigKeyMap.put("-id".replaceFirst("-*", ""), "vmId");
    	alternateParameterToConfigKeyMap.put("--vm-id".replaceFirst("-*", ""), "vmId");
    	alternateParameterToConfigKeyMap.put("--id".replaceFirst("-*", ""), "vmId");
 
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}
	
	
	
	@Override
	protected void run(String command) throws MojoExecutionException {

             
		if (isSet(_account)) {
			command = mixInArg(command, "--account", _account);
		}
            
                   
		// Ports and source values are passed as text. The rule that IP_NETWORK needs from/to
		// ports, and that SPECIFIC_VM or IP_NETWORK needs a source id, is not enforced in this
		// class.
		if (isSet(_fromPort)) {
			command = mixInArg(command, "--from-port", _fromPort);
		}
            
                   
		// Help is the only flag here. It is added without a value, and only for "true" in any
		// letter case; any other value drops it.
		if (isSet(_help) && _help.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--help", null);
		}
            
                   
		if (isSet(_host)) {
			command = mixInArg(command, "--host", _host);
		}
            
                   
		if (isSet(_name)) {
			command = mixInArg(command, "--name", _name);
		}
            
                   
		if (isSet(_output)) {
			command = mixInArg(command, "--output", _output);
		}
            
                   
		// The password is mixed into the command string the same way as the other values.
		if (isSet(_password)) {
			command = mixInArg(command, "--password", _password);
		}
            
                   
		if (isSet(_sourceId)) {
			command = mixInArg(command, "--source-id", _sourceId);
		}
            
                   
		// The source type is passed unchanged. Its letter case, and whether it is one of the four
		// listed values, are not checked here.
		if (isSet(_sourceType)) {
			command = mixInArg(command, "--source-type", _sourceType);
		}
            
                   
		// Nothing here checks that the to-port is not lower than the from-port.
		if (isSet(_toPort)) {
			command = mixInArg(command, "--to-port", _toPort);
		}
            
                   
		if (isSet(_user)) {
			command = mixInArg(command, "--user", _user);
		}
            
                   
		if (isSet(_vmId)) {
			// Whichever of the four spellings was used on input, the value always goes out as
			// "--vm-id".
			command = mixInArg(command, "--vm-id", _vmId);
		}
                   
		// Options reach the base class in alphabetical order of their long names.
		super.run(command);

	}
} /* EOF MOJO */
