/*
 * Maven goal delete-image, runnable without a project, that builds a remote console command from
 * its parameter fields. execute passes checkConfiguration a map from alternate option names to
 * parameter keys, then calls run with the command name. run appends one option for each set field
 * and passes the result to the inherited run. The two yes/no parameters, force and help, become
 * value-less options only when their string equals true.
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
 * Deletes an existing image resource.
 */
@Mojo(name = "delete-image", threadSafe = false, requiresProject = false)
public class DeleteImageMojo extends AbstractRemoteConsoleCommandMojo {

    @Parameter(alias = "account", required = false, readonly = false)
    public String _account;

    /**
     * Read as text: only a value equal to true, ignoring case, makes run add --force, and any
     * other value leaves the option out.
     */
    @Parameter(alias = "force", required = false, readonly = false)
    public String _force;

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

    private void setForce(String force) {
        this._force = force;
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
        // checkConfiguration goes first so the name table is handed over before the command is
        // assembled and run.
        checkConfiguration();
        run("delete-image");
    }

    private void checkConfiguration() {
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
        // Leading dashes are removed before use as keys, so -i gives i and --image-id gives
        // image-id, and both point at the imageId parameter.
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
        alternateParameterToConfigKeyMap.put("-f".replaceFirst("-*", ""), "force");
        // -? and --? both become ?, so the later put overwrites this one with the same help value.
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
        // command is reassigned after every mixInArg call, so each option is added to the string
        // built so far, in this fixed order.
        if (isSet(_account)) {
            command = mixInArg(command, "--account", _account);
        }
        // --force and --help go in with a null value since they are switches. The isSet test runs
        // first, before equalsIgnoreCase.
        if (isSet(_force) && _force.equalsIgnoreCase("true")) {
            command = mixInArg(command, "--force", null);
        }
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

        // For example, with imageId set and force set to TRUE, the inherited run gets delete-image
        // with --force and then --image-id appended.
        super.run(command);
    }
}
