package com.sap.core.sdk.cmd.mojo.virtualmachines;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * This mojo calls the console command delete-vm.
 */
@Mojo(name = "delete-vm", requiresProject = false, threadSafe = false)
public class DeleteVmMojo extends AbstractRemoteConsoleCommandMojo {

    @Parameter(alias = "account", readonly = false, required = false)
    public String _account;

    @Parameter(alias = "deleteVolume", readonly = false, required = false)
    public String _deleteVolume;

    @Parameter(alias = "deleteVolumeSnapshots", readonly = false, required = false)
    public String _deleteVolumeSnapshots;

    @Parameter(alias = "force", readonly = false, required = false)
    public String _force;

    /**
     * adds --help to the console command when set to "true"
     */
    @Parameter(alias = "help", readonly = false, required = false)
    protected String _help;

    @Parameter(alias = "host", readonly = false, required = false)
    public String _host;

    @Parameter(alias = "name", readonly = false, required = false)
    public String _name;

    @Parameter(alias = "output", readonly = false, required = false)
    protected String _output;

    @Parameter(alias = "password", readonly = false, required = false)
    public String _password;

    @Parameter(alias = "synchronous", readonly = false, required = false)
    public String _synchronous;

    @Parameter(alias = "user", readonly = false, required = false)
    public String _user;

    @Parameter(alias = "vmId", readonly = false, required = false)
    public String _vmId;

    /**
     * Set account
     * 
     * @param param account parameter to set
     */
    private void setAccount(final String param) {
        _account = param;
    }

    /**
     * Set deleteVolume
     * 
     * @param param deleteVolume parameter to set
     */
    private void setDeleteVolume(final String param) {
        _deleteVolume = param;
    }

    /**
     * Set deleteVolumeSnapshots
     * 
     * @param param deleteVolumeSnapshots parameter to set
     */
    private void setDeleteVolumeSnapshots(final String param) {
        _deleteVolumeSnapshots = param;
    }

    /**
     * Set force
     * 
     * @param param force parameter to set
     */
    private void setForce(final String param) {
        _force = param;
    }

    /**
     * Set help
     * 
     * @param param help parameter to set
     */
    private void setHelp(final String param) {
        _help = param;
    }

    /**
     * Set host
     * 
     * @param param host parameter to set
     */
    private void setHost(final String param) {
        _host = param;
    }

    /**
     * Set name
     * 
     * @param param name parameter to set
     */
    private void setName(final String param) {
        _name = param;
    }

    /**
     * Set output
     * 
     * @param param output parameter to set
     */
    private void setOutput(final String param) {
        _output = param;
    }

    /**
     * Set password
     * 
     * @param param password parameter to set
     */
    private void setPassword(final String param) {
        _password = param;
    }

    /**
     * Set synchronous
     * 
     * @param param synchronous parameter to set
     */
    private void setSynchronous(final String param) {
        _synchronous = param;
    }

    /**
     * Set user
     * 
     * @param param user parameter to set
     */
    private void setUser(final String param) {
        _user = param;
    }

    /**
     * Set vmId
     * 
     * @param param vmId parameter to set
     */
    private void setVmId(final String param) {
        _vmId = param;
    }

    /**
     *
     * @throws MojoExecutionException All kind of problems that occurs during the execution of the requested mojo
     *                                task.
     * @throws MojoFailureException   Problems caused by the user not providing sufficient or incorrect parameter or
     *                                data.
     */
    @Override
    public void execute() throws MojoExecutionException, MojoFailureException {
        // The configuration check runs before run builds the command line from the fields.
        checkConfiguration();
        // The command name matches the name in the @Mojo annotation.
        run("delete-vm");
    }

    /**
     * check that the parameter from the configuration are matching to the console command parameter
     */
    private void checkConfiguration() {
        // Keys are console option names without leading dashes, and values are the @Parameter
        // aliases of this class. For example, "--delete-volume-snapshots" becomes
        // "delete-volume-snapshots".
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
        // In this class "v" and "delete-volume" stand for deleteVolume, not for a volume id.
        alternateParameterToConfigKeyMap.put("-v".replaceFirst("-*", ""), "deleteVolume");
        alternateParameterToConfigKeyMap.put("--delete-volume".replaceFirst("-*", ""), "deleteVolume");
        // "s" stands for deleteVolumeSnapshots here.
        alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "deleteVolumeSnapshots");
        alternateParameterToConfigKeyMap.put("--delete-volume-snapshots".replaceFirst("-*", ""),
            "deleteVolumeSnapshots");
        alternateParameterToConfigKeyMap.put("-f".replaceFirst("-*", ""), "force");
        // "-?" and "--?" both reduce to "?". The second put keeps the same value for help.
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
        alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
        alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
        // synchronous has two keys. "-y" gives "y", and "-sync" gives "sync" because only the
        // leading dash is removed.
        alternateParameterToConfigKeyMap.put("-y".replaceFirst("-*", ""), "synchronous");
        alternateParameterToConfigKeyMap.put("-sync".replaceFirst("-*", ""), "synchronous");
        alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
        // vmId has four spellings that give three keys: "i", "id" (from both "-id" and "--id") and
        // "vm-id".
        alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "vmId");
        alternateParameterToConfigKeyMap.put("-id".replaceFirst("-*", ""), "vmId");
        alternateParameterToConfigKeyMap.put("--vm-id".replaceFirst("-*", ""), "vmId");
        alternateParameterToConfigKeyMap.put("--id".replaceFirst("-*", ""), "vmId");
        checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
    }

    /**
     * create the console command with parameter and execute it
     *
     * @param command Command to execute
     * @throws MojoExecutionException All kind of problems that occurs during the execution of the requested mojo
     *                                task.
     */
    @Override
    protected void run(String command) throws MojoExecutionException {
        // Only options that pass isSet are added. The returned string replaces command each time,
        // so options keep the order of these checks.
        if (isSet(_account)) {
            command = mixInArg(command, "--account", _account);
        }
        // deleteVolume, deleteVolumeSnapshots, force, help and synchronous are switches with no
        // value. Each is added only when its text equals "true" in any case. Any other text,
        // including "false", adds nothing, so a switch can never be passed in a negated form.
        // equalsIgnoreCase is reached only when isSet returns true.
        if (isSet(_deleteVolume) && _deleteVolume.equalsIgnoreCase("true")) {
            command = mixInArg(command, "--delete-volume", null);
        }
        if (isSet(_deleteVolumeSnapshots) && _deleteVolumeSnapshots.equalsIgnoreCase("true")) {
            command = mixInArg(command, "--delete-volume-snapshots", null);
        }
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
        if (isSet(_password)) {
            command = mixInArg(command, "--password", _password);
        }
        // The same switch rule applies: only "true" adds --synchronous.
        if (isSet(_synchronous) && _synchronous.equalsIgnoreCase("true")) {
            command = mixInArg(command, "--synchronous", null);
        }
        if (isSet(_user)) {
            command = mixInArg(command, "--user", _user);
        }
        if (isSet(_vmId)) {
            // Whichever spelling mapped to vmId, the value goes out under --vm-id.
            command = mixInArg(command, "--vm-id", _vmId);
        }
        // The base class receives the command name together with every option mixed in above.
        super.run(command);
    }
}
