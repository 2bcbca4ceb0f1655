/*
 * Builds the reconcile-hanaxs-certificates console command from Maven parameters and passes it to
 * the inherited remote-console runner. execute runs the alternate-name check and then run, which
 * starts from the command name and adds a long flag for each set field in a fixed order. Unlike
 * the list and delete goals, it has no contained-string parameter and no required field.
 */
package com.sap.core.sdk.cmd.mojo.hanaxscertificates;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * requiresProject = false allows running without a POM; threadSafe = false makes Maven warn in
 * parallel builds.
 */
@Mojo(name = "reconcile-hanaxs-certificates", requiresProject = false, threadSafe = false)
public class ReconcileHanaxsCertificatesMojo extends AbstractRemoteConsoleCommandMojo {

    @Parameter(alias = "account",readonly = false, required = false)
    public String _account;


    /**
     * Kept as a string: only "true", ignoring case, turns into --help in run.
     */
    @Parameter(alias = "help",readonly = false, required = false)
    protected String _help;


    @Parameter(alias = "host",readonly = false, required = false)
    public String _host;


    /**
     * Forwarded as --output by run, but it has no alternate spelling in checkConfiguration, and
     * neither does service.
     */
    @Parameter(alias = "output", readonly = false, required = false)
    protected String _output;


    @Parameter(alias = "password",readonly = false, required = false)
    public String _password;


    @Parameter(alias = "service",readonly = false, required = false)
    protected String _service;


    @Parameter(alias = "user",readonly = false, required = false)
    public String _user;


    private void setAccount(String s) {
        _account = s;
    }

    private void setHelp(String s) {
        _help = s;
    }

    private void setHost(String s) {
        _host = s;
    }

    private void setOutput(String s) {
        _output = s;
    }

    private void setPassword(String s) {
        _password = s;
    }

    private void setService(String s) {
        _service = s;
    }

    private void setUser(String s) {
        _user = s;
    }


    /**
     * The configuration is checked before the command string is built or sent.
     */
    public void execute() throws MojoExecutionException, MojoFailureException {
        checkConfiguration();
        run("reconcile-hanaxs-certificates");
    }

    /**
     * Each alternate spelling is stored without its leading hyphens, for example "-a" becomes "a",
     * and points to the parameter key it means.
     */
    private void checkConfiguration(){
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        // Reduces to "?", the same key as the line above, so the second put leaves one help entry.
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
        alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
        alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
        checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
    }

    /**
     * command is replaced after each mixInArg call, so the flags accumulate in the order of these
     * checks.
     */
    @Override protected void run(String command) throws MojoExecutionException {
        if (isSet(_account)) {
            command = mixInArg(command, "--account", _account);
        }
        // null because --help takes no argument.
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
        if (isSet(_service)) {
            command = mixInArg(command, "--service", _service);
        }
        if (isSet(_user)) {
            command = mixInArg(command, "--user", _user);
        }
        // The accumulated command is handed to the base runner.
        super.run(command);
    }
}
