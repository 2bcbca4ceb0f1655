/*
 * Maven goal that builds a remove-platform-domain command from optional string parameters and runs
 * it through the inherited run. execute calls checkConfiguration first, handing the inherited
 * check a map from dash-stripped option names to parameter names, and then calls run. run appends
 * every set field as a long option, in the fixed order of its checks, before passing the command
 * to the superclass. help is the only switch here: it is added bare, and only when its value reads
 * "true" ignoring case.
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
 * Runs without a project (requiresProject = false), and Maven warns if the goal is used in a
 * parallel build (threadSafe = false).
 */
@Mojo(name = "remove-platform-domain", requiresProject = false, threadSafe = false)
public class RemovePlatformDomainMojo extends AbstractRemoteConsoleCommandMojo {

    /**
     * Optional String parameters that remain null when not configured.
     */
    @Parameter(alias = "account", required = false, readonly = false)
    public String _account;

    @Parameter(alias = "application", required = false, readonly = false)
    public String _application;

    @Parameter(alias = "component", required = false, readonly = false)
    protected String _component;

    /**
     * Compared as text, so "true" or "TRUE" enables --help, and anything else has no effect.
     */
    @Parameter(alias = "help", required = false, readonly = false)
    protected String _help;

    @Parameter(alias = "host", required = false, readonly = false)
    public String _host;

    @Parameter(alias = "output", required = false, readonly = false)
    protected String _output;

    @Parameter(alias = "password", required = false, readonly = false)
    public String _password;

    @Parameter(alias = "platformDomain", required = false, readonly = false)
    public String _platformDomain;

    @Parameter(alias = "user", required = false, readonly = false)
    public String _user;

    /**
     * Stores the argument directly, without validation.
     */
    private void setAccount(String arg) {
        _account = arg;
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

    private void setPlatformDomain(String arg) {
        _platformDomain = arg;
    }

    private void setUser(String arg) {
        _user = arg;
    }

    @Override
    public void execute() throws MojoExecutionException, MojoFailureException {
        // The configuration check runs before the command is assembled.
        checkConfiguration();

        run("remove-platform-domain");
    }

    private void checkConfiguration() {

        // maps each alternate option name, stripped of its leading dashes, to its parameter name
        final Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
        // replaceFirst("-*", "") strips the leading dashes only, so "-a" becomes "a" and
        // "--platform-domain" becomes "platform-domain".
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
        alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
        alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
        // "-?" and "--?" both yield "?", so the map holds one help entry for them.
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
        alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
        alternateParameterToConfigKeyMap.put("-m".replaceFirst("-*", ""), "platformDomain");
        // The short "m" and the long "platform-domain" both point to platformDomain.
        alternateParameterToConfigKeyMap.put("--platform-domain".replaceFirst("-*", ""), "platformDomain");
        alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
        checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);

    }

    @Override
    protected void run(String command) throws MojoExecutionException {

        // Options join the command in the order of these checks, each call returning the updated
        // text.
        if( isSet(_account) ) {
            command = mixInArg(command, "--account", _account);
        }

        if( isSet(_application) ) {
            command = mixInArg(command, "--application", _application);
        }

        if( isSet(_component) ) {
            command = mixInArg(command, "--component", _component);
        }

        if( isSet(_help)
                && _help.equalsIgnoreCase("true")) {
            // null makes --help a switch with no value.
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

        if( isSet(_platformDomain) ) {
            command = mixInArg(command, "--platform-domain", _platformDomain);
        }

        if( isSet(_user) ) {
            command = mixInArg(command, "--user", _user);
        }

        // The superclass receives the full command with all set options.
        super.run(command);
    }

}
