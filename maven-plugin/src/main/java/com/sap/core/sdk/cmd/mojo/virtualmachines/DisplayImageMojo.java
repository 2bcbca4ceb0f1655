/*
 * Maven goal display-image, runnable without a project, that turns its parameter fields into a
 * remote console command. execute calls checkConfiguration with a table that maps alternate option
 * names to parameter keys, then calls run with the command name. run adds an option for each field
 * that is set and hands the string to the inherited run.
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
 * Displays an image resource.
 */
@Mojo(name = "display-image", threadSafe = false, requiresProject = false)
public class DisplayImageMojo extends AbstractRemoteConsoleCommandMojo {

    @Parameter(alias = "account", required = false, readonly = false)
    public String _account;

    /**
     * A string on purpose: run adds --help only for the value true in any case, so other values
     * are ignored.
     */
    @Parameter(alias = "help", required = false, readonly = false)
    protected String _help;

    @Parameter(alias = "host", required = false, readonly = false)
    public String _host;

    @Parameter(alias = "imageId", required = false, readonly = false)
    public String _imageId;

    @Parameter(alias = "output", required = false, readonly = false)
    protected String _output;

    @Parameter(alias = "password", required = false, readonly = false)
    public String _password;

    @Parameter(alias = "user", required = false, readonly = false)
    public String _user;

    private void setAccount(String account) {
        this._account = account;
    }

    private void setHelp(String help) {
        this._help = help;
    }

    private void setHost(String host) {
        this._host = host;
    }

    private void setImageId(String imageId) {
        this._imageId = imageId;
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

    @Override
    public void execute() throws MojoExecutionException, MojoFailureException {
        // The alternate-name table is handed over before run builds and executes the command.
        checkConfiguration();
        run("display-image");
    }

    private void checkConfiguration() {
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
        // Dashes at the start are removed by replaceFirst("-*", ""), so -a is stored as a and
        // --image-id as image-id, each mapped to a parameter alias.
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
        // -? and --? both reduce to ?, so this entry is overwritten by the next one with the same
        // help value.
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
        alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "imageId");
        alternateParameterToConfigKeyMap.put("--image-id".replaceFirst("-*", ""), "imageId");
        alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
        alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
        checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
    }

    @Override
    protected void run(String command) throws MojoExecutionException {
        // Every mixInArg result is written back into command, so options are appended one after
        // another in the order of these checks.
        if (isSet(_account)) {
            command = mixInArg(command, "--account", _account);
        }
        // --help carries no value, hence the null; equalsIgnoreCase is reached only after isSet
        // succeeds.
        if (isSet(_help) && _help.equalsIgnoreCase("true")) {
            command = mixInArg(command, "--help", null);
        }
        if (isSet(_host)) {
            command = mixInArg(command, "--host", _host);
        }
        if (isSet(_imageId)) {
            command = mixInArg(command, "--image-id", _imageId);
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

        // With imageId and account set, the inherited run gets display-image with --account and
        // then --image-id added.
        super.run(command);
    }
}
