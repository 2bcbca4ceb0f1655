/*
 * Maven goal that assembles a list-application-domains command from optional string parameters and
 * delegates it to the inherited run. execute first runs checkConfiguration, which passes a map
 * from short option letters without their dash to parameter names to the inherited
 * unmapped-parameter check. execute then runs the overridden run. That method appends value
 * options with the field's text, and appends the all and help switches bare, only when they read
 * true. Option order in the command follows the order of the checks in run, not the order of
 * configuration.
 */
package com.sap.core.sdk.cmd.mojo.applicationdomains;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Not bound to a project (requiresProject = false), and declared not thread-safe, so Maven warns
 * about it in parallel builds.
 */
@Mojo(name = "list-application-domains", requiresProject = false, threadSafe = false)
public class ListApplicationDomainsMojo extends AbstractRemoteConsoleCommandMojo {

    /**
     * All parameters are optional Strings and stay null unless configured.
     */
    @Parameter(alias = "account", required = false, readonly = false)
    public String _account;

    /**
     * A String switch: only "true" in any letter case emits --all, so "TRUE" counts while "1" or
     * "yes" do not.
     */
    @Parameter(alias = "all", required = false, readonly = false)
    protected String _all;

    @Parameter(alias = "application", required = false, readonly = false)
    public String _application;

    @Parameter(alias = "component", required = false, readonly = false)
    protected String _component;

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

    /**
     * Assigns the field directly with no validation.
     */
    private void setAccount(String arg) {
        _account = arg;
    }

    private void setAll(String arg) {
        _all = arg;
    }

    private void setApplication(String arg) {
        _application = arg;
    }

    private void setComponent(String arg) {
        _component = arg;
    }

    private void setHelp(String arg) {
        _help = arg;
    }

    private void setHost(String arg) {
        _host = arg;
    }

    private void setOutput(String arg) {
        _output = arg;
    }

    private void setPassword(String arg) {
        _password = arg;
    }

    private void setUser(String arg) {
        _user = arg;
    }

    @Override
    public void execute() throws MojoExecutionException, MojoFailureException {
        // The configuration check precedes building and running the command.
        checkConfiguration();

        run("list-application-domains");
    }

    private void checkConfiguration() {

        // maps each alternate option name, stripped of its leading dashes, to its parameter name
        final Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
        // "-o" loses its dash and becomes key "o", which points to the all parameter rather than a
        // name starting with o.
        alternateParameterToConfigKeyMap.put("-o".replaceFirst("-*", ""), "all");
        alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
        alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
        // "-?" and "--?" both reduce to "?", so the map keeps one "?" entry mapped to help.
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
        alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
        alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
        checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);

    }

    @Override
    protected void run(String command) throws MojoExecutionException {

        // Each check reassigns command with the result of mixInArg, so options build up one after
        // another in this fixed order.
        if( isSet(_account) ) {
            command = mixInArg(command, "--account", _account);
        }

        if( isSet(_all)
                && _all.equalsIgnoreCase("true")) {
            // Passing null as the value adds --all as a switch with no argument.
            command = mixInArg(command, "--all", null);
        }

        if( isSet(_application) ) {
            command = mixInArg(command, "--application", _application);
        }

        if( isSet(_component) ) {
            command = mixInArg(command, "--component", _component);
        }

        if( isSet(_help)
                && _help.equalsIgnoreCase("true")) {
            command = mixInArg(command, "--help", null);
        }

        if( isSet(_host) ) {
            command = mixInArg(command, "--host", _host);
        }

        if( isSet(_output) ) {
            command = mixInArg(command, "--output", _output);
        }

        if( isSet(_password) ) {
            command = mixInArg(command, "--password", _password);
        }

        if( isSet(_user) ) {
            command = mixInArg(command, "--user", _user);
        }

        // The superclass gets the full command with every option mixed in.
        super.run(command);
    }

}
