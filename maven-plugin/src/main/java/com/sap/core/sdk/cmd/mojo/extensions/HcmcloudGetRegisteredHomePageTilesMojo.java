/*
 * Maven goal that turns its configured parameters into the hcmcloud-get-registered-home-page-tiles
 * console command and passes it to the inherited remote-console runner. execute first gives
 * checkConfigurationForUnmappedParameters a map from dash-less flag names to configuration keys,
 * then calls the overridden run with the bare command name. run appends each set option in a fixed
 * order through mixInArg and finally delegates to super.run. The @Parameter fields, which Maven
 * fills in before execute, are the only state these steps share.
 */
package com.sap.core.sdk.cmd.mojo.extensions;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * requiresProject=false lets the goal run without a project POM, and threadSafe=false means it is
 * not declared safe for parallel builds.
 */
@Mojo(name="hcmcloud-get-registered-home-page-tiles", requiresProject=false, threadSafe=false)
public class HcmcloudGetRegisteredHomePageTilesMojo extends AbstractRemoteConsoleCommandMojo {

    /** -a,--account */
    @Parameter(alias="account", readonly=false, required=false)
    public String _account;

    /** -b,--application */
    @Parameter(alias="application", readonly=false, required=false)
    public String _application;

    /** --application-type */
    @Parameter(alias="applicationType", readonly=false, required=false)
    public String _applicationType;

    /** -?,--? */
    @Parameter(alias="help", readonly=false, required=false)
    protected String _help;

    /** -h,--host */
    @Parameter(alias="host", readonly=false, required=false)
    public String _host;

    /** --output */
    @Parameter(alias="output", readonly=false, required=false)
    protected String _output;

    /** -p,--password */
    @Parameter(alias="password", readonly=false, required=false)
    public String _password;

    /** -u,--user */
    @Parameter(alias="user", readonly=false, required=false)
    public String _user;

    private void setAccount(String account) {
        _account = account;
    }

    private void setApplication(String application) {
        _application = application;
    }

    private void setApplicationType(String applicationType) {
        _applicationType = applicationType;
    }

    private void setHelp(String help) {
        _help = help;
    }

    private void setHost(String host) {
        _host = host;
    }

    private void setOutput(String output) {
        _output = output;
    }

    private void setPassword(String password) {
        _password = password;
    }

    private void setUser(String user) {
        _user = user;
    }

    /**
     * The configuration check runs before any command text is built, so it is fed the raw
     * parameter names rather than the assembled string.
     */
    public void execute() throws MojoExecutionException, MojoFailureException {
        checkConfiguration();
        run("hcmcloud-get-registered-home-page-tiles");
    }

    /**
     * Each key is the flag with its leading dashes stripped, because the regex -* matches the dash
     * run at the start: -a becomes a, and --application-type becomes application-type. --output
     * has no entry in this map.
     */
    private void checkConfiguration() {
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
        alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
        alternateParameterToConfigKeyMap.put("--application-type".replaceFirst("-*", ""), "applicationType");
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        // Both -? and --? reduce to the key ?, so this put overwrites the previous entry with the
        // same value, help.
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
        alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
        alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
        checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
    }

    @Override
    protected void run(String command) throws MojoExecutionException {
        // Options are appended in declaration order, and each mixInArg result becomes the base for
        // the next check. Where isSet is false, the string passes through unchanged.
        if(isSet(_account)) {
            command = mixInArg(command, "--account", _account);
        }
        if(isSet(_application)) {
            command = mixInArg(command, "--application", _application);
        }
        if(isSet(_applicationType)) {
            command = mixInArg(command, "--application-type", _applicationType);
        }
        // A bare --help with a null value is added only when _help equals true in any case (for
        // example TRUE); another set value such as yes adds nothing.
        if(isSet(_help) && _help.equalsIgnoreCase("true")) {
            command = mixInArg(command, "--help", null);
        }
        if(isSet(_host)) {
            command = mixInArg(command, "--host", _host);
        }
        if(isSet(_output)) {
            command = mixInArg(command, "--output", _output);
        }
        if(isSet(_password)) {
            command = mixInArg(command, "--password", _password);
        }
        if(isSet(_user)) {
            command = mixInArg(command, "--user", _user);
        }
        super.run(command);
    }
}
