/*
 * Maven goal that converts its configured parameters into the hcmcloud-register-home-page-tiles
 * console command and executes it through the inherited remote-console runner. Of the five goals
 * here, it reads the most options, adding location to the application and application-type set.
 * execute calls checkConfiguration, which passes a map of dash-stripped flag aliases to
 * configuration keys to checkConfigurationForUnmappedParameters, and then calls run with the bare
 * command name. run grows that string one option at a time through mixInArg and hands the result
 * to super.run. Maven fills the @Parameter fields before execute, and both steps read them.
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
 * requiresProject=false allows execution without a POM; threadSafe=false leaves the goal
 * undeclared for parallel builds.
 */
@Mojo(name="hcmcloud-register-home-page-tiles", requiresProject=false, threadSafe=false)
public class HcmcloudRegisterHomePageTilesMojo extends AbstractRemoteConsoleCommandMojo {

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

    /** -l,--location */
    @Parameter(alias="location", readonly=false, required=false)
    public String _location;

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

    private void setLocation(String location) {
        _location = location;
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
     * Checking comes first, so mapping problems surface before the command string is built.
     */
    public void execute() throws MojoExecutionException, MojoFailureException {
        checkConfiguration();
        run("hcmcloud-register-home-page-tiles");
    }

    /**
     * Leading dashes are removed by the regex -* matched at the start of each flag: -a becomes a,
     * --application-type becomes application-type, and -l becomes l. --output has no alias entry.
     */
    private void checkConfiguration() {
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
        alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
        alternateParameterToConfigKeyMap.put("--application-type".replaceFirst("-*", ""), "applicationType");
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        // --? yields the same key ? as -?, so it overwrites that entry with the same help value.
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
        alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "location");
        alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
        alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
        checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
    }

    @Override
    protected void run(String command) throws MojoExecutionException {
        // Options are added in this fixed order, each call taking the previous result: account,
        // application, application-type, help, host, location, output, password, user. Where isSet
        // is false, a field is skipped.
        if(isSet(_account)) {
            command = mixInArg(command, "--account", _account);
        }
        if(isSet(_application)) {
            command = mixInArg(command, "--application", _application);
        }
        if(isSet(_applicationType)) {
            command = mixInArg(command, "--application-type", _applicationType);
        }
        // The flag --help carries a null value and is added only when _help reads true ignoring
        // case; any other value, such as 1, is ignored.
        if(isSet(_help) && _help.equalsIgnoreCase("true")) {
            command = mixInArg(command, "--help", null);
        }
        if(isSet(_host)) {
            command = mixInArg(command, "--host", _host);
        }
        if(isSet(_location)) {
            command = mixInArg(command, "--location", _location);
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
        // The runner gets the finished command, for example hcmcloud-register-home-page-tiles
        // followed by --application and --location when only those are set.
        super.run(command);
    }
}
