/*
 * Maven goal create-image, runnable without a project, that turns its plugin parameters into one
 * remote console command line. execute first gives checkConfiguration a table that maps alternate
 * option names to parameter keys, then calls run with the bare command name. run appends an option
 * for each parameter field that is set and hands the finished string to the inherited run. Maven
 * fills the fields before execute is called; run only reads them.
 */
package com.sap.core.sdk.cmd.mojo.virtualmachines;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Creates an image resource from the given virtual machine id.
 */
@Mojo(name = "create-image", threadSafe = false, requiresProject = false)
public class CreateImageMojo extends AbstractRemoteConsoleCommandMojo {

    @Parameter(alias = "account", required = false, readonly = false)
    public String _account;

    @Parameter(alias = "displayName", required = false, readonly = false)
    public String _displayName;

    /**
     * Kept as a string rather than a boolean: run adds --help only when the value equals true in
     * any letter case, so a value such as yes or false adds nothing.
     */
    @Parameter(alias = "help", required = false, readonly = false)
    protected String _help;

    @Parameter(alias = "host", required = false, readonly = false)
    public String _host;

    @Parameter(alias = "output", required = false, readonly = false)
    protected String _output;

    @Parameter(alias = "password", required = false, readonly = false)
    public String _password;

    @Parameter(alias = "user", required = false, readonly = false)
    public String _user;

    @Parameter(alias = "vmId", required = false, readonly = false)
    public String _vmId;

    private void setAccount(String account) {
        this._account = account;
    }

    private void setDisplayName(String displayName) {
        this._displayName = displayName;
    }

    private void setHelp(String help) {
        this._help = help;
    }

    private void setHost(String host) {
        this._host = host;
    }

    private void setOutput(String output) {
        this._output = output;
    }

    private void setPassword(String password) {
        this._password = password;
    }

    private void setUser(String user) {
        this._user = user;
    }

    private void setVmId(String vmId) {
        this._vmId = vmId;
    }

    @Override
    public void execute() throws MojoExecutionException, MojoFailureException {
        // Runs before run, so the alternate-name table is handed over before any command string is
        // built or executed.
        checkConfiguration();
        run("create-image");
    }

    private void checkConfiguration() {
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
        // Keys are option names with leading dashes removed by replaceFirst("-*", ""); for example
        // -a becomes a and --display-name becomes display-name. Values are the parameter aliases
        // declared above.
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
        alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "displayName");
        alternateParameterToConfigKeyMap.put("--display-name".replaceFirst("-*", ""), "displayName");
        // Both -? and --? reduce to ?, so the put for --? replaces this entry with the same help
        // value and the map ends up with one key for the pair.
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
        alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
        alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
        alternateParameterToConfigKeyMap.put("-v".replaceFirst("-*", ""), "vmId");
        alternateParameterToConfigKeyMap.put("--vm-id".replaceFirst("-*", ""), "vmId");
        checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
    }

    @Override
    protected void run(String command) throws MojoExecutionException {
        // Each mixInArg result is assigned back to command, so options pile up in the order of
        // these checks, always under their long names such as --account, whichever short form the
        // table above lists.
        if (isSet(_account)) {
            command = mixInArg(command, "--account", _account);
        }
        if (isSet(_displayName)) {
            command = mixInArg(command, "--display-name", _displayName);
        }
        // The isSet check comes before equalsIgnoreCase, and --help is mixed in with a null value
        // because, unlike the other options, it carries none here.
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
        if (isSet(_vmId)) {
            command = mixInArg(command, "--vm-id", _vmId);
        }

        // If only vmId and host are set, the inherited run receives create-image with --host and
        // then --vm-id added, in the order of the checks above.
        super.run(command);
    }
}
