package com.sap.core.sdk.cmd.mojo.virtualmachines;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Runs without a Maven project. Each parameter that is set is passed on to the "create-vm" remote
 * console command.
 */
@Mojo(name= "create-vm", requiresProject = false, threadSafe = false)
public class CreateVmMojo extends AbstractRemoteConsoleCommandMojo {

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
     * <b>-f</b>: Forces the creation of a Virtual Machine even though the specified security
group denies SSH to all source systems
     */
	@Parameter(alias = "force", readonly = false, required = false)
	public String _force;

    /**
     * <b>-f</b>: Forces the creation of a Virtual Machine even though the specified security
group denies SSH to all source systems
     */
	private void setForce(String value) {
		_force = value;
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
     * <b>-n</b>: Name of the Virtual Machine</b>
     */
	@Parameter(alias = "name", readonly = false, required = false)
	public String _name;

    /**
     * <b>-n</b>: Name of the Virtual Machine</b>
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
     * <b>--preserve-volume</b>: If is true, the system vNic will be removed and the volume will be preserved. Will be taken into consideration the
OvercommittedTypes of the cluster and Virtual Machine template's diskMapping
     */
	@Parameter(alias = "preserveVolume", readonly = false, required = false)
	public String _preserveVolume;

    /**
     * <b>--preserve-volume</b>: If is true, the system vNic will be removed and the volume will be preserved. Will be taken into consideration the
OvercommittedTypes of the cluster and Virtual Machine template's diskMapping
     */
	private void setPreserveVolume(String value) {
		_preserveVolume = value;
	} 
	
	
	/**
     * <b>-pkp</b>: Passphrase to access system's Ssh Private Key</b>
     */
	@Parameter(alias = "privateKeyPassphrase", readonly = false, required = false)
	public String _privateKeyPassphrase;

    /**
     * <b>-pkp</b>: Passphrase to access system's Ssh Private Key</b>
     */
	private void setPrivateKeyPassphrase(String value) {
		_privateKeyPassphrase = value;
	} 
	
	
	/**
     * <b>-pkpc</b>: Passphrase Confirmation</b>
     */
	@Parameter(alias = "privateKeyPassphraseConfirmation", readonly = false, required = false)
	public String _privateKeyPassphraseConfirmation;

    /**
     * <b>-pkpc</b>: Passphrase Confirmation</b>
     */
	private void setPrivateKeyPassphraseConfirmation(String value) {
		_privateKeyPassphraseConfirmation = value;
	} 
	
	
	/**
     * <b>-z</b>: Disk size of the Virtual Machine in MB.</b>
     */
	@Parameter(alias = "size", readonly = false, required = false)
	public String _size;

    /**
     * <b>-z</b>: Disk size of the Virtual Machine in MB.</b>
     */
	private void setSize(String value) {
		_size = value;
	} 
	
	
	/**
     * <b>-l</b>: Location of the Ssh Key</b>
     */
	@Parameter(alias = "sshKeyLocation", readonly = false, required = false)
	public String _sshKeyLocation;

    /**
     * <b>-l</b>: Location of the Ssh Key</b>
     */
	private void setSshKeyLocation(String value) {
		_sshKeyLocation = value;
	} 
	
	
	/**
     * <b>-k</b>: Name of the Ssh Key for an existing file or to use in the generation of new pair of keys. Mandatory when creating a Virtual Machine</b>
     */
	@Parameter(alias = "sshKeyName", readonly = false, required = false)
	public String _sshKeyName;

    /**
     * <b>-k</b>: Name of the Ssh Key for an existing file or to use in the generation of new pair of keys. Mandatory when creating a Virtual Machine</b>
     */
	private void setSshKeyName(String value) {
		_sshKeyName = value;
	} 
	
	
	/**
     * <b>-y</b>: Synchronous execution. If it is true the execution will be synchronous.</b>
     */
	@Parameter(alias = "synchronous", readonly = false, required = false)
	public String _synchronous;

    /**
     * <b>-y</b>: Synchronous execution. If it is true the execution will be synchronous.</b>
     */
	private void setSynchronous(String value) {
		_synchronous = value;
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
     * <b>-v</b>: Volume Id of the disk attached to the Virtual Machine.</b>
     */
	@Parameter(alias = "volumeId", readonly = false, required = false)
	public String _volumeId;

    /**
     * <b>-v</b>: Volume Id of the disk attached to the Virtual Machine.</b>
     */
	private void setVolumeId(String value) {
		_volumeId = value;
	} 
	
	
	/**
     * <b>-s</b>: Volume Snapshot Id of the snapshot attached to the Virtual Machine.</b>
     */
	@Parameter(alias = "volumeSnapshotId", readonly = false, required = false)
	public String _volumeSnapshotId;

    /**
     * <b>-s</b>: Volume Snapshot Id of the snapshot attached to the Virtual Machine.</b>
     */
	private void setVolumeSnapshotId(String value) {
		_volumeSnapshotId = value;
	} 
	

	/* Execute command Mojo */
	public void execute() throws MojoExecutionException, MojoFailureException {
		checkConfiguration();
		run("create-vm");
	}

	private void checkConfiguration() {
		// Keys are option spellings with all leading hyphens stripped. Short forms may be several
		// letters, so "-pkp" gives "pkp" and "-sync" gives "sync".
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
    	alternateParameterToConfigKeyMap.put("-f".replaceFirst("-*", ""), "force");
    	alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
    	// "--?" strips to "?", the same key as "-?", so only the "help" entry is rewritten.
    	alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
    	alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
    	alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
    	alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
    	alternateParameterToConfigKeyMap.put("--preserve-volume".replaceFirst("-*", ""), "preserveVolume");
    	alternateParameterToConfigKeyMap.put("-pkp".replaceFirst("-*", ""), "privateKeyPassphrase");
    	alternateParameterToConfigKeyMap.put("--private-key-passphrase".replaceFirst("-*", ""), "privateKeyPassphrase");
    	// "pkpc" and "pkp" are separate keys. Map lookup is exact, so the longer spelling never
    	// resolves to privateKeyPassphrase.
    	alternateParameterToConfigKeyMap.put("-pkpc".replaceFirst("-*", ""), "privateKeyPassphraseConfirmation");
    	alternateParameterToConfigKeyMap.put("--private-key-passphrase-confirmation".replaceFirst("-*", ""), "privateKeyPassphraseConfirmation");
    	alternateParameterToConfigKeyMap.put("-z".replaceFirst("-*", ""), "size");
    	alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "sshKeyLocation");
    	alternateParameterToConfigKeyMap.put("--ssh-key-location".replaceFirst("-*", ""), "sshKeyLocation");
    	alternateParameterToConfigKeyMap.put("-k".replaceFirst("-*", ""), "sshKeyName");
    	alternateParameterToConfigKeyMap.put("--ssh-key-name".replaceFirst("-*", ""), "sshKeyName");
    	alternateParameterToConfigKeyMap.put("-y".replaceFirst("-*", ""), "synchronous");
    	// "y" and "sync" both lead to synchronous.
    	alternateParameterToConfigKeyMap.put("-sync".replaceFirst("-*", ""), "synchronous");
    	alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
    	alternateParameterToConfigKeyMap.put("-v".replaceFirst("-*", ""), "volumeId");
    	alternateParameterToConfigKeyMap.put("--volume-id".replaceFirst("-*", ""), "volumeId");
    	// "s" means volumeSnapshotId, not synchronous. Synchronous uses "y" or "sync".
    	alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "volumeSnapshotId");
    	alternateParameterToConfigKeyMap.put("--volume-snapshot-id".replaceFirst("-*", ""), "volumeSnapshotId");
 
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}
	
	
	
	@Override
	protected void run(String command) throws MojoExecutionException {

             
		if (isSet(_account)) {
			command = mixInArg(command, "--account", _account);
		}
            
                   
		// This goal has four flags: force, help, preserveVolume and synchronous. Each is added
		// without a value, and only for "true" in any letter case. A value such as "yes" or "1"
		// sends nothing.
		if (isSet(_force) && _force.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--force", null);
		}
            
                   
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
            
                   
		// The password and both passphrases are mixed into the command string the same way as the
		// other values.
		if (isSet(_password)) {
			command = mixInArg(command, "--password", _password);
		}
            
                   
		// preserveVolume is forwarded as a bare flag, although its description speaks of a true
		// value. Any value other than "true" leaves the option out.
		if (isSet(_preserveVolume) && _preserveVolume.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--preserve-volume", null);
		}
            
                   
		// The passphrase and its confirmation are passed on separately. This method does not check
		// that they match.
		if (isSet(_privateKeyPassphrase)) {
			command = mixInArg(command, "--private-key-passphrase", _privateKeyPassphrase);
		}
            
                   
		if (isSet(_privateKeyPassphraseConfirmation)) {
			command = mixInArg(command, "--private-key-passphrase-confirmation", _privateKeyPassphraseConfirmation);
		}
            
                   
		// The size, described in MB, is passed as text. Its unit and number form are not checked
		// here.
		if (isSet(_size)) {
			command = mixInArg(command, "--size", _size);
		}
            
                   
		if (isSet(_sshKeyLocation)) {
			command = mixInArg(command, "--ssh-key-location", _sshKeyLocation);
		}
            
                   
		// The ssh key name is described as mandatory, but nothing here enforces that. If it is
		// unset, the option is simply left out.
		if (isSet(_sshKeyName)) {
			command = mixInArg(command, "--ssh-key-name", _sshKeyName);
		}
            
                   
		if (isSet(_synchronous) && _synchronous.equalsIgnoreCase("true")) {
			command = mixInArg(command, "--synchronous", null);
		}
            
                   
		if (isSet(_user)) {
			command = mixInArg(command, "--user", _user);
		}
            
                   
		// volumeId and volumeSnapshotId can both be set. Both are then passed on, and this method
		// does not choose between them.
		if (isSet(_volumeId)) {
			command = mixInArg(command, "--volume-id", _volumeId);
		}
            
                   
		if (isSet(_volumeSnapshotId)) {
			command = mixInArg(command, "--volume-snapshot-id", _volumeSnapshotId);
		}
                   
		// Options reach the base class in alphabetical order of their long names.
		super.run(command);

	}
} /* EOF MOJO */
