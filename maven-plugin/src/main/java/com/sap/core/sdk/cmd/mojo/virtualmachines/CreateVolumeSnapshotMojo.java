package com.sap.core.sdk.cmd.mojo.virtualmachines;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * This mojo calls the console command create-volume-snapshot.
 */
@Mojo(name = "create-volume-snapshot", requiresProject = false, threadSafe = false)
public class CreateVolumeSnapshotMojo extends AbstractRemoteConsoleCommandMojo {

    @Parameter(alias = "account", readonly = false, required = false)
    public String _account;

    @Parameter(alias = "displayName", readonly = false, required = false)
    public String _displayName;

    /**
     * adds --help to the console command when set to "true"
     */
    @Parameter(alias = "help", readonly = false, required = false)
    protected String _help;

    @Parameter(alias = "host", readonly = false, required = false)
    public String _host;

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
     * Set displayName
     * 
     * @param param displayName parameter to set
     */
    private void setDisplayName(final String param) {
        _displayName = param;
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
        // The configuration check runs before run, so the option map is checked before any part of
        // the command line is built.
        checkConfiguration();
        // This literal is the console command name and matches the name in the @Mojo annotation.
        // The options chosen in run are mixed into it.
        run("create-volume-snapshot");
    }

    /**
     * check that the parameter from the configuration are matching to the console command parameter
     */
    private void checkConfiguration() {
        // Keys are console option names with their leading dashes removed. Values are the
        // @Parameter aliases of this class. For example, "--display-name" becomes "display-name"
        // and "-a" becomes "a".
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
        // The pattern "-*" matches the run of dashes at the start of the string, so only leading
        // dashes go. Inner dashes, as in "display-name", stay.
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
        // Three spellings lead to displayName: "n", "display-name" and "name".
        alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "displayName");
        alternateParameterToConfigKeyMap.put("--display-name".replaceFirst("-*", ""), "displayName");
        alternateParameterToConfigKeyMap.put("--name".replaceFirst("-*", ""), "displayName");
        // "-?" and "--?" both reduce to "?". The second put overwrites the first with the same
        // value, so help keeps one entry.
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
        alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
        alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
        // In this class "v" stands for volumeId. Each mojo builds its own map, so a short name can
        // mean something else elsewhere.
        alternateParameterToConfigKeyMap.put("-v".replaceFirst("-*", ""), "volumeId");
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
        // so options are mixed in in the order of these checks.
        if (isSet(_account)) {
            command = mixInArg(command, "--account", _account);
        }
        if (isSet(_displayName)) {
            command = mixInArg(command, "--display-name", _displayName);
        }
        // Help is a switch with no value. Only "true", in any case, adds --help; "false", "yes" or
        // any other text adds nothing. equalsIgnoreCase is reached only when isSet returns true.
        if (isSet(_help) && _help.equalsIgnoreCase("true")) {
            command = mixInArg(command, "--help", null);
        }
        if (isSet(_host)) {
            command = mixInArg(command, "--host", _host);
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
        if (isSet(_volumeId)) {
            command = mixInArg(command, "--volume-id", _volumeId);
        }
        // The base class receives the command name together with every option mixed in above.
        super.run(command);
    }
}
