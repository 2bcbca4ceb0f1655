/*
 * Maven goal that turns its configured string parameters into one add-custom-domain command and
 * passes it to the inherited run. execute first hands a table of short and long option aliases to
 * the inherited unmapped-parameter check. It then calls the overridden run, which appends each set
 * parameter as a long option in a fixed order before delegating to the superclass. Valued options
 * carry the field's text. Switch options carry no value and are added only when their field reads
 * true in any letter case. All state lives in the parameter fields, which Maven fills before
 * execute is called.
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
 * requiresProject = false lets the goal run without a project, and threadSafe = false makes Maven
 * warn when the goal is used in a parallel build.
 */
@Mojo(name = "add-custom-domain", requiresProject = false, threadSafe = false)
public class AddCustomDomainMojo extends AbstractRemoteConsoleCommandMojo {

    /**
     * Every parameter is an optional String, so any of them may be null when not configured; each
     * alias matches a value in the alias table built in checkConfiguration.
     */
    @Parameter(alias = "account", required = false, readonly = false)
    public String _account;

    @Parameter(alias = "applicationUrl", required = false, readonly = false)
    public String _applicationUrl;

    @Parameter(alias = "customDomain", required = false, readonly = false)
    public String _customDomain;

    /**
     * Kept as text rather than a boolean: run compares it to "true" ignoring case, so "TRUE" adds
     * --disable-application-url, while "false", "yes" or null add nothing.
     */
    @Parameter(alias = "disableApplicationUrl", required = false, readonly = false)
    public String _disableApplicationUrl;

    /**
     * Follows the same switch rule as _disableApplicationUrl and only ever emits --force with no
     * value.
     */
    @Parameter(alias = "force", required = false, readonly = false)
    public String _force;

    @Parameter(alias = "help", required = false, readonly = false)
    protected String _help;

    @Parameter(alias = "host", required = false, readonly = false)
    public String _host;

    @Parameter(alias = "output", required = false, readonly = false)
    protected String _output;

    @Parameter(alias = "password", required = false, readonly = false)
    public String _password;

    @Parameter(alias = "sslHost", required = false, readonly = false)
    public String _sslHost;

    @Parameter(alias = "user", required = false, readonly = false)
    public String _user;

    /**
     * Plain assignment with no validation, so a null or empty argument is stored as given.
     */
    private void setAccount(String arg) {
        _account = arg;
    }

    private void setApplicationUrl(String arg) {
        _applicationUrl = arg;
    }

    private void setCustomDomain(String arg) {
        _customDomain = arg;
    }

    private void setDisableApplicationUrl(String arg) {
        _disableApplicationUrl = arg;
    }

    private void setForce(String arg) {
        _force = arg;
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

    private void setSslHost(String arg) {
        _sslHost = arg;
    }

    private void setUser(String arg) {
        _user = arg;
    }

    @Override
    public void execute() throws MojoExecutionException, MojoFailureException {
        // The check runs first, so the alias table is handed to the inherited check before any
        // command text is built.
        checkConfiguration();

        run("add-custom-domain");
    }

    private void checkConfiguration() {

        // maps each alternate option name, stripped of its leading dashes, to its parameter name
        final Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
        // replaceFirst with the regex -* removes only the leading run of dashes: "-a" becomes "a",
        // and "--application-url" becomes "application-url" with its inner dash kept.
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
        alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "applicationUrl");
        alternateParameterToConfigKeyMap.put("--application-url".replaceFirst("-*", ""), "applicationUrl");
        alternateParameterToConfigKeyMap.put("-e".replaceFirst("-*", ""), "customDomain");
        alternateParameterToConfigKeyMap.put("--custom-domain".replaceFirst("-*", ""), "customDomain");
        alternateParameterToConfigKeyMap.put("--disable-application-url".replaceFirst("-*", ""), "disableApplicationUrl");
        alternateParameterToConfigKeyMap.put("-f".replaceFirst("-*", ""), "force");
        // Both "-?" and "--?" reduce to the key "?", so the second put overwrites the first with
        // the same value "help" and the map keeps a single entry.
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
        alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
        alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "sslHost");
        alternateParameterToConfigKeyMap.put("--ssl-host".replaceFirst("-*", ""), "sslHost");
        alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
        checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);

    }

    @Override
    protected void run(String command) throws MojoExecutionException {

        // Each set option is folded into command in turn, so the final text lists options in this
        // fixed order (account, application URL, custom domain, switches, host, output, password,
        // SSL host, user) no matter how they were configured.
        if( isSet(_account) ) {
            command = mixInArg(command, "--account", _account);
        }

        if( isSet(_applicationUrl) ) {
            command = mixInArg(command, "--application-url", _applicationUrl);
        }

        if( isSet(_customDomain) ) {
            command = mixInArg(command, "--custom-domain", _customDomain);
        }

        if( isSet(_disableApplicationUrl)
                && _disableApplicationUrl.equalsIgnoreCase("true")) {
            // A null value marks a switch without an argument; for example, _disableApplicationUrl
            // = "True" passes the test above and adds just the bare --disable-application-url.
            command = mixInArg(command, "--disable-application-url", null);
        }

        if( isSet(_force)
                && _force.equalsIgnoreCase("true")) {
            command = mixInArg(command, "--force", null);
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

        if( isSet(_sslHost) ) {
            command = mixInArg(command, "--ssl-host", _sslHost);
        }

        if( isSet(_user) ) {
            command = mixInArg(command, "--user", _user);
        }

        // The superclass receives the command name followed by every option mixed in above.
        super.run(command);
    }

}
