/*
 * Maven goal list-images, runnable without a project, that builds a remote console command from
 * its parameter fields. execute calls checkConfiguration with a table of alternate option names,
 * then calls run with the command name. run appends an option for each set field and passes the
 * string on to the inherited run.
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
 * Lists the available images.
 */
@Mojo(name = "list-images", threadSafe = false, requiresProject = false)
public class ListImagesMojo extends AbstractRemoteConsoleCommandMojo {

    @Parameter(alias = "account", required = false, readonly = false)
    public String _account;

    /**
     * Only a value equal to true, ignoring case, makes run add --help; any other value leaves it
     * out.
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

    private void setAccount(String account) {
        this._account = account;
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

    @Override
    public void execute() throws MojoExecutionException, MojoFailureException {
        // The name table is checked before run assembles and executes the command.
        checkConfiguration();
        run("list-images");
    }

    private void checkConfiguration() {
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
        // Keys lose their leading dashes, so -a becomes a. This goal takes no id option, so its
        // table has only account, help, host, password and user.
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
        // -? and --? both become ?, so the second put overwrites this entry with the same help
        // value.
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
        alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
        alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
        checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
    }

    @Override
    protected void run(String command) throws MojoExecutionException {
        // command is reassigned after each mixInArg call, so options build up in the order of
        // these checks.
        if (isSet(_account)) {
            command = mixInArg(command, "--account", _account);
        }
        // --help has no value and is mixed in with null; isSet is tested before equalsIgnoreCase.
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

        // With only user and password set, the inherited run receives list-images with --password
        // and then --user appended.
        super.run(command);
    }
}
