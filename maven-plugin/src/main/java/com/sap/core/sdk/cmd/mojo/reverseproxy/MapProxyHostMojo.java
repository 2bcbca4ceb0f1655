/*
 * Maven goal that sends the map-proxy-host command through the inherited remote console support.
 * The string fields hold the command options, filled directly or through the private setters.
 * execute runs the configuration check against a table of alternate spellings, then run folds each
 * set field into the command as a long option and hands it to the inherited run.
 */
package com.sap.core.sdk.cmd.mojo.reverseproxy;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * requiresProject = false allows the goal outside a project; threadSafe = false marks it as unsafe
 * for parallel builds.
 */
@Mojo(name="map-proxy-host", requiresProject = false, threadSafe = false)
public class MapProxyHostMojo extends AbstractRemoteConsoleCommandMojo {

	// remote command's parameters
    @Parameter(alias = "account", readonly = false, required = false)
    public String _account;
    @Parameter(alias = "appHost", readonly = false, required = false)
    public String _appHost;
    /**
     * A flag in string form: only true, in any case, adds --help.
     */
    @Parameter(alias = "help", readonly = false, required = false)
    protected String _help;
    @Parameter(alias = "host", readonly = false, required = false)
    public String _host;
    @Parameter(alias = "output", readonly = false, required = false)
    protected String _output;
    @Parameter(alias = "password", readonly = false, required = false)
    public String _password;
    @Parameter(alias = "proxy", readonly = false, required = false)
    public String _proxy;
    @Parameter(alias = "user", readonly = false, required = false)
    public String _user;

	// default constructor
	public MapProxyHostMojo() throws MojoExecutionException {
		super();
	}

    /**
     * Not called in this class, so the warning is suppressed; being private, they can only be
     * reached by reflection, and each just assigns its field.
     */
    @SuppressWarnings("unused")
	private void setAccount(String value) { _account = value; }
    @SuppressWarnings("unused")
	private void setAppHost(String value) { _appHost = value; }
    @SuppressWarnings("unused")
	private void setHelp(String value) { _help = value; }
    @SuppressWarnings("unused")
	private void setHost(String value) { _host = value; }
    @SuppressWarnings("unused")
	private void setOutput(String value) { _output = value; }
    @SuppressWarnings("unused")
	private void setPassword(String value) { _password = value; }
    @SuppressWarnings("unused")
	private void setProxy(String value) { _proxy = value; }
    @SuppressWarnings("unused")
	private void setUser(String value) { _user = value; }

	/**
	 * checkConfiguration must come first so the settings are checked before run assembles the
	 * command.
	 */
	public void execute() throws MojoExecutionException, MojoFailureException {
		// check for unmapped parameters
        checkConfiguration();
        
		// run the command
        run("map-proxy-host");
	}

	private void checkConfiguration() {
	    Map <String, String> alternateParameterToConfigKeyMap = new HashMap <String, String>();
        // replaceFirst with -* removes the leading dashes, so -a maps key a and --app-host maps
        // key app-host.
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
        alternateParameterToConfigKeyMap.put("--app-host".replaceFirst("-*", ""), "appHost");
        // -? and --? both reduce to ?, leaving one entry for help.
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
        alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
        alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
        
        // output and proxy have no alternate spelling in this table.
        checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}
	
	@Override
	protected void run(String command) throws MojoExecutionException {
		if (isSet(this._account))
			command = mixInArg(command, "--account", this._account);
		if (isSet(this._appHost))
			command = mixInArg(command, "--app-host", this._appHost);
		// Example: help = TRUE adds a bare --help with a null value, and help = false adds
		// nothing.
		if (isSet(this._help) && this._help.equalsIgnoreCase("true"))
			command = mixInArg(command, "--help", null);
		if (isSet(this._host))
			command = mixInArg(command, "--host", this._host);
		if (isSet(this._output))
			command = mixInArg(command, "--output", this._output);
		if (isSet(this._password))
			command = mixInArg(command, "--password", this._password);
		if (isSet(this._proxy))
			command = mixInArg(command, "--proxy", this._proxy);
		if (isSet(this._user))
			command = mixInArg(command, "--user", this._user);
		
		// invoke the base class method
		super.run(command);
	}
}
