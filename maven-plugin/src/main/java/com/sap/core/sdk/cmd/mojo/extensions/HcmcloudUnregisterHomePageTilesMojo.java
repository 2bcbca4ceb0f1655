/*
 * Maven goal that creates the hcmcloud-unregister-home-page-tiles console command from its
 * configured parameters and hands it to the inherited remote-console runner. execute first lets
 * checkConfigurationForUnmappedParameters see a map from dash-less flag names to configuration
 * keys. It then calls the overridden run, which appends each set option through chained mixInArg
 * calls and delegates to super.run. The options match those of the get-registered goal, with no
 * location. The @Parameter fields that Maven injects before execute are the shared state.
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
 * The goal can run with no project present and is not declared thread-safe.
 */
@Mojo(name="hcmcloud-unregister-home-page-tiles", requiresProject=false, threadSafe=false)
public class HcmcloudUnregisterHomePageTilesMojo extends AbstractRemoteConsoleCommandMojo {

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

    public void execute() throws MojoExecutionException, MojoFailureException {
        checkConfiguration();
        run("hcmcloud-unregister-home-page-tiles");
    }

    /**
     * Every flag loses its leading dashes through the regex -*, so -u becomes u for user and
     * --application-type becomes application-type; --output has no mapping.
     */
    private void checkConfiguration() {
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
        alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
        alternateParameterToConfigKeyMap.put("--application-type".replaceFirst("-*", ""), "applicationType");
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        // Like -?, this alias strips to ?, so the entry is overwritten with the same value.
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
        alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
        alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
        checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
    }

    @Override
    protected void run(String command) throws MojoExecutionException {
        // Each branch reassigns command to the extended string, so the flags keep this order; an
        // option whose isSet check fails adds nothing.
        if(isSet(_account)) {
            command = mixInArg(command, "--account", _account);
        }
        if(isSet(_application)) {
            command = mixInArg(command, "--application", _application);
        }
        if(isSet(_applicationType)) {
            command = mixInArg(command, "--application-type", _applicationType);
        }
        // Only a case-insensitive true adds --help, which takes no value and is passed to mixInArg
        // as null.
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
