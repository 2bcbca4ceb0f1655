/*
 * Builds and runs the remote console command upload-resource from Maven plugin parameters. execute
 * checks a table of shorthand option names through checkConfigurationForUnmappedParameters, then
 * calls run with the bare command name. run passes the string through mixInArg for each parameter
 * that isSet accepts, each result becoming the input to the next step, and gives the final string
 * to the superclass run. Account, host, location, name, output, password and user go along with
 * their values, while help and overwrite become flags only when they read true.
 */
package com.sap.core.sdk.cmd.mojo.resources;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Mojo class to run the remote console command `upload-resource`
 *
 */
@Mojo(name = "upload-resource", requiresProject = false, threadSafe = false)
public class UploadResourceMojo extends AbstractRemoteConsoleCommandMojo {

    /**
     * Maven fills each field from the configuration key named in its alias; none is required, so
     * run guards every one with isSet.
     */
    @Parameter(alias = "account", readonly = false, required = false)
    public String _account;

    @Parameter(alias = "help", readonly = false, required = false)
    protected String _help;

    @Parameter(alias = "host", readonly = false, required = false)
    public String _host;

    @Parameter(alias = "location", readonly = false, required = false)
    public String _location;

    @Parameter(alias = "name", readonly = false, required = false)
    public String _name;

    @Parameter(alias = "output", readonly = false, required = false)
    protected String _output;

    @Parameter(alias = "overwrite", readonly = false, required = false)
    public String _overwrite;

    @Parameter(alias = "password", readonly = false, required = false)
    public String _password;

    @Parameter(alias = "user", readonly = false, required = false)
    public String _user;

    private void setAccount(String param) {
        this._account = param;
    }

    private void setHelp(String param) {
        this._help = param;
    }

    private void setHost(String param) {
        this._host = param;
    }

    private void setLocation(String param) {
        this._location = param;
    }

    private void setName(String param) {
        this._name = param;
    }

    private void setOutput(String param) {
        this._output = param;
    }

    private void setOverwrite(String param) {
        this._overwrite = param;
    }

    private void setPassword(String param) {
        this._password = param;
    }

    private void setUser(String param) {
        this._user = param;
    }

    /**
     * The shorthand table is checked before run builds and sends the command; an exception from
     * run propagates to Maven.
     */
    public void execute() throws MojoExecutionException, MojoFailureException {
        checkConfiguration();

        run("upload-resource");
    }

    private void checkConfiguration() {
        // map shorthand parameter names to their configuration keys
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<>();
        // The pattern -* removes leading dashes, so the stored keys are a, ?, h, l, n, w, p and u.
        alternateParameterToConfigKeyMap
                .put("-a".replaceFirst("-*", ""), "account");
        alternateParameterToConfigKeyMap
                .put("-?".replaceFirst("-*", ""), "help");
        // --? also becomes ?, so this put replaces the previous help entry with the same value and
        // the map keeps eight keys.
        alternateParameterToConfigKeyMap
                .put("--?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap
                .put("-h".replaceFirst("-*", ""), "host");
        alternateParameterToConfigKeyMap
                .put("-l".replaceFirst("-*", ""), "location");
        alternateParameterToConfigKeyMap
                .put("-n".replaceFirst("-*", ""), "name");
        // The shorthand for overwrite is w, not o; output is the only field with no shorthand, and
        // h maps to host rather than help.
        alternateParameterToConfigKeyMap
                .put("-w".replaceFirst("-*", ""), "overwrite");
        alternateParameterToConfigKeyMap
                .put("-p".replaceFirst("-*", ""), "password");
        alternateParameterToConfigKeyMap
                .put("-u".replaceFirst("-*", ""), "user");

        // The table is complete once all puts are done, so this check sees every shorthand at
        // once.
        checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
    }

    /**
     * Append the set mojo parameters to the command and run it
     *
     * @param command
     *        Current command
     */
	@Override
    protected void run(String command) throws MojoExecutionException {
    	// Each step reassigns command to mixInArg's result, so options are applied in exactly this
    	// order onto the string built so far.
    	if ( isSet(_account) ) {
            command = mixInArg(command, "--account", _account);
        }
        // Help is a flag with a null value, added only when its text equals true in any case, so
        // TRUE adds it and yes does not; isSet runs first and the comparison is skipped when it
        // returns false.
        if ( isSet(_help) && _help.equalsIgnoreCase("true") ) {
            command = mixInArg(command, "--help", null);
        }
        if ( isSet(_host) ) {
            command = mixInArg(command, "--host", _host);
        }
        if ( isSet(_location) ) {
            command = mixInArg(command, "--location", _location);
        }
        if ( isSet(_name) ) {
            command = mixInArg(command, "--name", _name);
        }
        if ( isSet(_output) ) {
            command = mixInArg(command, "--output", _output);
        }
        // Overwrite follows the same rule as help, so any value other than true ignoring case
        // leaves it off the command.
        if ( isSet(_overwrite) && _overwrite.equalsIgnoreCase("true") ) {
            command = mixInArg(command, "--overwrite", null);
        }
        if ( isSet(_password) ) {
            command = mixInArg(command, "--password", _password);
        }
        if ( isSet(_user) ) {
            command = mixInArg(command, "--user", _user);
        }

        // The superclass run receives the assembled string, not the bare command name.
        super.run(command);
    }

}
