/*
 * Builds and runs the remote console command delete-resource from Maven plugin parameters. execute
 * first passes a table of shorthand option names to checkConfigurationForUnmappedParameters, then
 * calls run with the bare command name. run passes that string through mixInArg once for each
 * parameter that isSet accepts, feeding each result into the next step, and hands the final string
 * to the superclass run. Account, host, name, output, password and user go along with their
 * values, while help and silent become value-less flags only when they read true.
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
 * Mojo class to run the remote console command `delete-resource`
 *
 */
@Mojo(name = "delete-resource", requiresProject = false, threadSafe = false)
public class DeleteResourceMojo extends AbstractRemoteConsoleCommandMojo {

    /**
     * Maven fills each field from the configuration key in its alias; none is required, so run
     * guards every one with isSet before using it.
     */
    @Parameter(alias = "account", readonly = false, required = false)
    public String _account;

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

    @Parameter(alias = "silent", readonly = false, required = false)
    public String _silent;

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

    private void setName(String param) {
        this._name = param;
    }

    private void setOutput(String param) {
        this._output = param;
    }

    private void setPassword(String param) {
        this._password = param;
    }

    private void setSilent(String param) {
        this._silent = param;
    }

    private void setUser(String param) {
        this._user = param;
    }

    /**
     * The shorthand table is checked before run builds and sends the command; an exception thrown
     * by run propagates to Maven.
     */
    public void execute() throws MojoExecutionException, MojoFailureException {
        checkConfiguration();

        run("delete-resource");
    }

    private void checkConfiguration() {
        // map shorthand parameter names to their configuration keys
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<>();
        // replaceFirst with the pattern -* strips leading dashes, so the stored keys are a, ?, h,
        // n, p, s and u rather than the dashed forms.
        alternateParameterToConfigKeyMap
                .put("-a".replaceFirst("-*", ""), "account");
        alternateParameterToConfigKeyMap
                .put("-?".replaceFirst("-*", ""), "help");
        // --? also reduces to ?, so this put overwrites the previous entry with the same value
        // help, and the map ends with seven keys.
        alternateParameterToConfigKeyMap
                .put("--?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap
                .put("-h".replaceFirst("-*", ""), "host");
        alternateParameterToConfigKeyMap
                .put("-n".replaceFirst("-*", ""), "name");
        alternateParameterToConfigKeyMap
                .put("-p".replaceFirst("-*", ""), "password");
        alternateParameterToConfigKeyMap
                .put("-s".replaceFirst("-*", ""), "silent");
        alternateParameterToConfigKeyMap
                .put("-u".replaceFirst("-*", ""), "user");

        // Output is the only field with no shorthand in this table; h maps to host, and help is
        // reachable only through ?.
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
    	// Each step replaces command with mixInArg's result, so the checks run in this fixed order
    	// and each later option is applied to the string built by the earlier ones.
    	if ( isSet(_account) ) {
            command = mixInArg(command, "--account", _account);
        }
        // Help is a flag: mixInArg gets null as its value, and it is added only when the text
        // equals true in any case, so TRUE adds it while yes or false adds nothing. The &&
        // evaluates isSet first and skips the comparison when that returns false.
        if ( isSet(_help) && _help.equalsIgnoreCase("true") ) {
            command = mixInArg(command, "--help", null);
        }
        if ( isSet(_host) ) {
            command = mixInArg(command, "--host", _host);
        }
        if ( isSet(_name) ) {
            command = mixInArg(command, "--name", _name);
        }
        if ( isSet(_output) ) {
            command = mixInArg(command, "--output", _output);
        }
        if ( isSet(_password) ) {
            command = mixInArg(command, "--password", _password);
        }
        // Silent follows the same true-only flag rule as help, so any other value leaves it off
        // the command.
        if ( isSet(_silent) && _silent.equalsIgnoreCase("true") ) {
            command = mixInArg(command, "--silent", null);
        }
        if ( isSet(_user) ) {
            command = mixInArg(command, "--user", _user);
        }

        // The fully assembled string, not the bare command name, is what the superclass run
        // receives.
        super.run(command);
    }

}
