/*
 * Maven goal that sends the unbind-schema command through the inherited remote console support.
 * Configuration values reach the string fields directly or through the private setters. execute
 * first checks the configuration against a table of alternate option spellings, then run turns
 * each set field into a long option mixed into the command string and passes the result to the
 * inherited run. The fields are the only state the two steps share, so they must be filled before
 * execute is called.
 */
package com.sap.core.sdk.cmd.mojo.persistence;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * requiresProject = false lets the goal run without a project; threadSafe = false makes Maven mark
 * it as unsafe for parallel builds.
 */
@Mojo(name="unbind-schema", requiresProject = false, threadSafe = false)
public class UnbindSchemaMojo extends AbstractRemoteConsoleCommandMojo {

	// remote command's parameters
    @Parameter(alias = "account", readonly = false, required = false)
    public String _account;
    @Parameter(alias = "application", readonly = false, required = false)
    public String _application;
    @Parameter(alias = "component", readonly = false, required = false)
    protected String _component;
    @Parameter(alias = "dataSource", readonly = false, required = false)
    public String _dataSource;
    /**
     * Treated as a flag: only the text true, in any letter case, adds --help, and any other value
     * is dropped without notice.
     */
    @Parameter(alias = "help", readonly = false, required = false)
    protected String _help;
    @Parameter(alias = "host", readonly = false, required = false)
    public String _host;
    @Parameter(alias = "output", readonly = false, required = false)
    protected String _output;
    @Parameter(alias = "password", readonly = false, required = false)
    public String _password;
    @Parameter(alias = "service", readonly = false, required = false)
    protected String _service;
    @Parameter(alias = "user", readonly = false, required = false)
    public String _user;

	// default constructor
	public UnbindSchemaMojo() throws MojoExecutionException {
		super();
	}

    /**
     * Private and not called from this class, hence the suppressed warning; only reflection can
     * reach these setters, and each one just stores its argument in the matching field.
     */
    @SuppressWarnings("unused")
	private void setAccount(String value) { _account = value; }
    @SuppressWarnings("unused")
	private void setApplication(String value) { _application = value; }
    @SuppressWarnings("unused")
	private void setComponent(String value) { _component = value; }
    @SuppressWarnings("unused")
	private void setDataSource(String value) { _dataSource = value; }
    @SuppressWarnings("unused")
	private void setHelp(String value) { _help = value; }
    @SuppressWarnings("unused")
	private void setHost(String value) { _host = value; }
    @SuppressWarnings("unused")
	private void setOutput(String value) { _output = value; }
    @SuppressWarnings("unused")
	private void setPassword(String value) { _password = value; }
    @SuppressWarnings("unused")
	private void setService(String value) { _service = value; }
    @SuppressWarnings("unused")
	private void setUser(String value) { _user = value; }

	/**
	 * The check runs before run, so it sees the configuration before any command string is built
	 * or sent.
	 */
	public void execute() throws MojoExecutionException, MojoFailureException {
		// check for unmapped parameters
        checkConfiguration();
        
		// run the command
        run("unbind-schema");
	}

	private void checkConfiguration() {
	    // Keys are alternate option spellings with their leading dashes removed; values are the
	    // alias of the field each one stands for.
	    Map <String, String> alternateParameterToConfigKeyMap = new HashMap <String, String>();
        // The regex -* matches the run of dashes at the start, so replaceFirst strips it: -a
        // becomes a, and --data-source becomes data-source.
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
        alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
        alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
        alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "dataSource");
        alternateParameterToConfigKeyMap.put("--data-source".replaceFirst("-*", ""), "dataSource");
        // -? and --? both strip to ?, so the second put overwrites the first with the same value
        // help and the map holds one entry for them.
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
        alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
        alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
        
        // The table lists no alternate spelling for output or service, and component has only -c.
        checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}
	
	@Override
	protected void run(String command) throws MojoExecutionException {
		if (isSet(this._account))
			command = mixInArg(command, "--account", this._account);
		if (isSet(this._application))
			command = mixInArg(command, "--application", this._application);
		if (isSet(this._component))
			command = mixInArg(command, "--component", this._component);
		if (isSet(this._dataSource))
			command = mixInArg(command, "--data-source", this._dataSource);
		// Example: help set to TRUE adds --help with a null value, while help set to yes adds
		// nothing.
		if (isSet(this._help) && this._help.equalsIgnoreCase("true"))
			command = mixInArg(command, "--help", null);
		if (isSet(this._host))
			command = mixInArg(command, "--host", this._host);
		if (isSet(this._output))
			command = mixInArg(command, "--output", this._output);
		if (isSet(this._password))
			command = mixInArg(command, "--password", this._password);
		if (isSet(this._service))
			command = mixInArg(command, "--service", this._service);
		if (isSet(this._user))
			command = mixInArg(command, "--user", this._user);
		
		// invoke the base class method
		super.run(command);
	}
}
