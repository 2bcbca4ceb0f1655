/*
 * Maven goal that assembles the hcmcloud-list-connections console command and runs it through the
 * inherited remote-console runner. execute first builds a map from flags without dashes to
 * configuration keys and passes it to checkConfigurationForUnmappedParameters. It then calls the
 * overridden run with the plain command name. run appends each configured option through
 * successive mixInArg calls and finishes with super.run. The Maven-injected @Parameter fields are
 * the state both steps read.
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
 * With requiresProject=false this goal works outside a project, and with threadSafe=false it is
 * not flagged for parallel execution.
 */
@Mojo(name="hcmcloud-list-connections", requiresProject=false, threadSafe=false)
public class HcmcloudListConnectionsMojo extends AbstractRemoteConsoleCommandMojo {

    /** -a,--account */
    @Parameter(alias="account", readonly=false, required=false)
    public String _account;

    /** -b,--application */
    @Parameter(alias="application", readonly=false, required=false)
    public String _application;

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
        run("hcmcloud-list-connections");
    }

    /**
     * replaceFirst with -* removes only the dashes at the start of each flag: -b becomes b for
     * application, and -? becomes ?. Output is absent because it has no short form here.
     */
    private void checkConfiguration() {
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
        alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        // This second help alias maps to the same key ?, so the map keeps a single ? entry.
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
        alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
        alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
        checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
    }

    @Override
    protected void run(String command) throws MojoExecutionException {
        // Each set option extends the command, and the reassigned string feeds the next check, so
        // flags appear in this order: account, application, help, host, output, password, user.
        if(isSet(_account)) {
            command = mixInArg(command, "--account", _account);
        }
        if(isSet(_application)) {
            command = mixInArg(command, "--application", _application);
        }
        // --help is added without a value, and only when _help is true in any letter case.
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
        // Delegation happens after every option is appended; an unset field contributes nothing.
        super.run(command);
    }
}
