/*
 * Builds and runs the upload-keystore console command from Maven goal configuration. Maven injects
 * the annotated string fields. execute first has checkConfiguration register dash-stripped short
 * option names against configuration keys, and only then calls run. run appends one option per set
 * field to the command text in a fixed order and passes the result to the inherited run. Three
 * options are flags, added only when their value is "true" ignoring case; the rest pass their
 * value through unchanged.
 */
package com.sap.core.sdk.cmd.mojo.keystore;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * requiresProject=false lets the goal run without a project POM, and threadSafe=false makes Maven
 * warn when the goal is used in a parallel build.
 */
@Mojo(name="upload-keystore", requiresProject=false, threadSafe=false)
public class UploadKeystoreMojo extends AbstractRemoteConsoleCommandMojo
{
    //parameters
    @Parameter(alias="account", required=false, readonly=false)
    public String _account;

    /**
     * Treated as a flag: only a value equal to "true", in any letter case, adds
     * --all-subscriptions, and any other text adds nothing.
     */
    @Parameter(alias="allSubscriptions", required=false, readonly=false)
    protected String _allSubscriptions;

    @Parameter(alias="application", required=false, readonly=false)
    public String _application;

    /**
     * Also a flag, like allSubscriptions; its value is never appended, only the bare --help
     * option.
     */
    @Parameter(alias="help", required=false, readonly=false)
    protected String _help;

    @Parameter(alias="host", required=false, readonly=false)
    public String _host;

    @Parameter(alias="location", required=false, readonly=false)
    public String _location;

    @Parameter(alias="output", required=false, readonly=false)
    protected String _output;

    /**
     * A flag as well: "TRUE" or "true" adds --overwrite, while "yes" or "1" adds nothing.
     */
    @Parameter(alias="overwrite", required=false, readonly=false)
    public String _overwrite;

    @Parameter(alias="password", required=false, readonly=false)
    public String _password;

    @Parameter(alias="providerAccount", required=false, readonly=false)
    protected String _providerAccount;

    @Parameter(alias="providerApplication", required=false, readonly=false)
    protected String _providerApplication;

    @Parameter(alias="tenant", required=false, readonly=false)
    protected String _tenant;

    @Parameter(alias="user", required=false, readonly=false)
    public String _user;

    //setter for parameters
    private void setAccount(String account)
    {
        // Plain assignment with no checks; run reads the field when it builds the command, so only
        // the value present at that moment counts.
        this._account = account;
    }

	private void setAllSubscriptions(String allSubscriptions)
    {
        this._allSubscriptions = allSubscriptions;
    }

	private void setApplication(String application)
    {
        this._application = application;
    }

	private void setHelp(String help)
    {
        this._help = help;
    }

	private void setHost(String host)
    {
        this._host = host;
    }

	private void setLocation(String location)
    {
        this._location = location;
    }

	private void setOutput(String output)
    {
        this._output = output;
    }

	private void setOverwrite(String overwrite)
    {
        this._overwrite = overwrite;
    }

	private void setPassword(String password)
    {
        this._password = password;
    }

	private void setProviderAccount(String providerAccount)
    {
        this._providerAccount = providerAccount;
    }

	private void setProviderApplication(String providerApplication)
    {
        this._providerApplication = providerApplication;
    }

	private void setTenant(String tenant)
    {
        this._tenant = tenant;
    }

	private void setUser(String user)
    {
        this._user = user;
    }

	/**
	 * The order matters: the configuration check runs before any command text is built or
	 * executed.
	 */
	@Override
    public void execute() throws MojoExecutionException, MojoFailureException
    {
        checkConfiguration();

        // The goal name doubles as the base command that run extends with options.
        run("upload-keystore");
    }

    private void checkConfiguration()
    {
        // Keys are option names with their leading dashes removed, and values are the
        // configuration keys (field aliases) they stand for; the map is rebuilt on every call.
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();

        //-{shortform for each parameter}.replaceFirst("-*","")
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
        // replaceFirst with the regex "-*" takes the greedy match at index 0, which is the whole
        // leading run of dashes. So "-all-subscriptions" and "--all-subscriptions" both give the
        // key "all-subscriptions", and the second put overwrites the first with the same value.
        alternateParameterToConfigKeyMap.put("-all-subscriptions".replaceFirst("-*", ""), "allSubscriptions");
        alternateParameterToConfigKeyMap.put("--all-subscriptions".replaceFirst("-*", ""), "allSubscriptions");
        alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
        // "-?" and "--?" both reduce to "?", so help ends up with a single key. The ? is literal
        // because it sits in the input string, not in the pattern.
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
        alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "location");
        alternateParameterToConfigKeyMap.put("-w".replaceFirst("-*", ""), "overwrite");
        alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
        // Only the leading dashes go, because just the first match is replaced, so the inner dash
        // survives in the key "provider-account".
        alternateParameterToConfigKeyMap.put("-provider-account".replaceFirst("-*", ""), "providerAccount");
        alternateParameterToConfigKeyMap.put("--provider-account".replaceFirst("-*", ""), "providerAccount");
        alternateParameterToConfigKeyMap.put("-provider-application".replaceFirst("-*", ""), "providerApplication");
        alternateParameterToConfigKeyMap.put("--provider-application".replaceFirst("-*", ""), "providerApplication");
        // "-u" gives the key "u". The single-letter keys a, b, h, l, w, p and u are the short
        // forms mapped in this goal.
        alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");

        // The finished map goes to the inherited check, and nothing else in this class reads it.
        checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
    }

    /**
     * Overrides the inherited run to add options, then delegates to it. Each mixInArg result is
     * assigned back to basicCommand because Java strings are immutable, so dropping the assignment
     * would lose that option. Options follow the order of these checks: with account "a1" and host
     * "h1", mixInArg is called first with --account and "a1", then with --host and "h1".
     */
    @Override
    protected void run(String basicCommand) throws MojoExecutionException
    {
        //compute additional parameters of the command
        
        if (isSet(_account))
            basicCommand = mixInArg(basicCommand, "--account", _account);
            
        // The && short-circuits, so equalsIgnoreCase runs only after isSet accepts the value. For
        // flags, null is passed in place of a value.
        if (isSet(_allSubscriptions) && _allSubscriptions.equalsIgnoreCase("true"))
            basicCommand = mixInArg(basicCommand, "--all-subscriptions", null);
            
        if (isSet(_application))
            basicCommand = mixInArg(basicCommand, "--application", _application);
            
        if (isSet(_help) && _help.equalsIgnoreCase("true"))
            basicCommand = mixInArg(basicCommand, "--help", null);
            
        if (isSet(_host))
            basicCommand = mixInArg(basicCommand, "--host", _host);
            
        if (isSet(_location))
            basicCommand = mixInArg(basicCommand, "--location", _location);
            
        if (isSet(_output))
            basicCommand = mixInArg(basicCommand, "--output", _output);
            
        if (isSet(_overwrite) && _overwrite.equalsIgnoreCase("true"))
            basicCommand = mixInArg(basicCommand, "--overwrite", null);
            
        // Valued options such as this one pass the field text to mixInArg exactly as configured.
        if (isSet(_password))
            basicCommand = mixInArg(basicCommand, "--password", _password);
            
        if (isSet(_providerAccount))
            basicCommand = mixInArg(basicCommand, "--provider-account", _providerAccount);
            
        if (isSet(_providerApplication))
            basicCommand = mixInArg(basicCommand, "--provider-application", _providerApplication);
            
        if (isSet(_tenant))
            basicCommand = mixInArg(basicCommand, "--tenant", _tenant);
            
        // user is the last option appended, so super.run receives the complete command.
        if (isSet(_user))
            basicCommand = mixInArg(basicCommand, "--user", _user);

        //final run
        super.run(basicCommand);
    }
}
