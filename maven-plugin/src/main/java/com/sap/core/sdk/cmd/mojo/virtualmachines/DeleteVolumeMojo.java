package com.sap.core.sdk.cmd.mojo.virtualmachines;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * This mojo calls the console command delete-volume.
 */
@Mojo(name = "delete-volume", requiresProject = false, threadSafe = false)
public class DeleteVolumeMojo extends AbstractRemoteConsoleCommandMojo {

    @Parameter(alias = "account", readonly = false, required = false)
    public String _account;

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

    @Parameter(alias = "user", readonly = false, required = false)
    public String _user;

    @Parameter(alias = "volumeId", readonly = false, required = false)
    public String _volumeId;

    /**
     * Set account
     * 
     * @param param account parameter to set
     */
    private void setAccount(final String param) {
        _account = param;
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
     * Set user
     * 
     * @param param user parameter to set
     */
    private void setUser(final String param) {
        _user = param;
    }

    /**
     * Set volumeId
     * 
     * @param param volumeId parameter to set
     */
    private void setVolumeId(final String param) {
        _volumeId = param;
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
        run("delete-volume");
    }

    /**
     * check that the parameter from the configuration are matching to the console command parameter
     */
    private void checkConfiguration() {
        // Keys are console option names without leading dashes, and values are the @Parameter
        // aliases of this class. For example, "--volume-id" becomes "volume-id".
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
        // In this class "s" stands for deleteVolumeSnapshots.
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
        alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
        // volumeId has three keys: "v", "id" from "--id", and "volume-id". Here "id" means
        // volumeId, and "v" is not a switch.
        alternateParameterToConfigKeyMap.put("-v".replaceFirst("-*", ""), "volumeId");
        alternateParameterToConfigKeyMap.put("--id".replaceFirst("-*", ""), "volumeId");
        alternateParameterToConfigKeyMap.put("--volume-id".replaceFirst("-*", ""), "volumeId");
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
        // deleteVolumeSnapshots, force and help are switches with no value. Each is added only
        // when its text equals "true" in any case, and any other text adds nothing.
        // equalsIgnoreCase is reached only when isSet returns true.
        if (isSet(_deleteVolumeSnapshots) && _deleteVolumeSnapshots.equalsIgnoreCase("true")) {
            command = mixInArg(command, "--delete-volume-snapshots", null);
        }
        // Only "true" adds --force. "false" and a missing value have the same effect.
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
        if (isSet(_user)) {
            command = mixInArg(command, "--user", _user);
        }
        // The value goes out under --volume-id, whichever of "v", "id" or "volume-id" was mapped.
        if (isSet(_volumeId)) {
            command = mixInArg(command, "--volume-id", _volumeId);
        }
        // The base class receives the command name together with every option mixed in above.
        super.run(command);
    }
}
