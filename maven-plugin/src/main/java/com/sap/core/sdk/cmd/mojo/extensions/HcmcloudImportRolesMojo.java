/*
 * Maven goal that builds the hcmcloud-import-roles console command from its configured parameters
 * and sends it through the inherited remote-console runner. execute calls checkConfiguration,
 * which hands a map of dash-less short flags to configuration keys to
 * checkConfigurationForUnmappedParameters. It then calls run with the bare command name. run
 * extends that string option by option through mixInArg before passing it to super.run. Maven
 * injects the @Parameter fields before execute, and both steps read them.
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
 * The goal is not tied to a project (requiresProject=false) and is not declared thread-safe.
 */
@Mojo(name="hcmcloud-import-roles", requiresProject=false, threadSafe=false)
public class HcmcloudImportRolesMojo extends AbstractRemoteConsoleCommandMojo {

    /** -a,--account */
    @Parameter(alias="account", readonly=false, required=false)
    public String _account;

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

    public void execute() throws MojoExecutionException, MojoFailureException {
        checkConfiguration();
        run("hcmcloud-import-roles");
    }

    /**
     * Keys come from stripping leading dashes with the regex -*, so -l becomes l and maps to
     * location; --output is not listed.
     */
    private void checkConfiguration() {
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        // --? also reduces to ?, so it replaces the -? entry with an identical value.
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
        alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "location");
        alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
        alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
        checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
    }

    @Override
    protected void run(String command) throws MojoExecutionException {
        // Each set field adds its long flag and value in this fixed order; an unset field leaves
        // the command as it is. The order is account, help, host, location, output, password,
        // user.
        if(isSet(_account)) {
            command = mixInArg(command, "--account", _account);
        }
        // Only the string true, compared without case, adds the valueless --help flag; false or
        // any other text is skipped.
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
        // The inherited runner receives the fully assembled command, for example
        // hcmcloud-import-roles with --account and --location appended when those two are set.
        super.run(command);
    }
}
