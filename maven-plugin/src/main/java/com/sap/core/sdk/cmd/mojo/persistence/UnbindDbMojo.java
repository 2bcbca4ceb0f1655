package com.sap.core.sdk.cmd.mojo.persistence;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Maven goal "unbind-db". requiresProject = false lets it run without a pom.xml, and threadSafe =
 * false makes Maven warn if it runs in a parallel build. Every parameter is optional.
 */
@Mojo(name = "unbind-db", requiresProject = false, threadSafe = false)
public class UnbindDbMojo extends AbstractRemoteConsoleCommandMojo {

    //----------- Common Parameters ---------

    /**
     * Name of the Application account
     */
    @Parameter(alias = "account", required = false, readonly = false)
    public String _account;

    /**
     * Application name
     */
    @Parameter(alias = "application", required = false, readonly = false)
    public String _application;

    /**
     * Component name
     */
    @Parameter(alias = "component", required = false, readonly = false)
    protected String _component;

    /**
     * Name of the data source
     */
    @Parameter(alias = "dataSource", required = false, readonly = false)
    public String _dataSource;

    /**
     * Show help
     */
    @Parameter(alias = "help", required = false, readonly = false)
    protected String _help;

    /**
     * Account Provider SDK API host
     */
    @Parameter(alias = "host", required = false, readonly = false)
    public String _host;

    /**
     * Output format
     */
    @Parameter(alias = "output", required = false, readonly = false)
    protected String _output;

    /**
     * SAP HANA Database password
     */
    @Parameter(alias = "password", required = false, readonly = false)
    public String _password;

    /**
     * Multi-Environment Database Service name
     */
    @Parameter(alias = "service", required = false, readonly = false)
    protected String _service;

    /**
     * SAP HANA Database user name
     */
    @Parameter(alias = "user", required = false, readonly = false)
    public String _user;

    //----------- Setters Methods ---------

    /**
     * Name of the Application account
     * @param param Application account
     */
    private void setAccount(String param) {
        _account = param;
    }

    /**
     * Application name
     * @param param Application
     */
    private void setApplication(String param) {
        _application = param;
    }

    /**
     * Component name
     * @param param Component
     */
    private void setComponent(String param) {
        _component = param;
    }

    /**
     * Name of the data source
     * @param param Data source
     */
    private void setDataSource(String param) {
        _dataSource = param;
    }

    /**
     * Show help
     * @param param Help
     */
    private void setHelp(String param) {
        _help = param;
    }

    /**
     * Account Provider SDK API host
     * @param param Host
     */
    private void setHost(String param) {
        _host = param;
    }

    /**
     * Output format
     * @param param Output format
     */
    private void setOutput(String param) {
        _output = param;
    }

    /**
     * SAP HANA Database password
     * @param param Password
     */
    private void setPassword(String param) {
        _password = param;
    }

    /**
     * Multi-Environment Database Service name
     * @param param Service name
     */
    private void setService(String param) {
        _service = param;
    }

    /**
     * SAP HANA Database user name
     * @param param User name
     */
    private void setUser(String param) {
        _user = param;
    }

    //----------- Core Execution ---------

    public void execute() throws MojoExecutionException, MojoFailureException {
        // The configuration is checked before the command string is built.
        checkConfiguration();
        run("unbind-db");
    }
    
    /**
     * Maps each console option, with its leading dashes stripped, to its parameter alias for the
     * inherited check. Output and service have no entry, and unlike the database start and stop
     * goals there is no "i".
     */
    private void checkConfiguration() {
    	Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		// The greedy "-*" at index 0 strips every leading dash: "-a" becomes "a".
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		// The application option is "b", not "a", because "a" is taken by account.
		alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
		alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
		// "s" and "data-source" are two keys for the same dataSource alias. The console name keeps
		// its hyphen while the parameter alias does not.
		alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "dataSource");
		alternateParameterToConfigKeyMap.put("--data-source".replaceFirst("-*", ""), "dataSource");
		// "-?" and "--?" both become "?", so the second put just repeats the same help entry.
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		// "h" is host, not help.
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

	@Override
	protected void run(String command) throws MojoExecutionException {
        // Each call takes the command returned by the previous one, so the options follow this
        // order. Only values that isSet accepts are passed.
        if (isSet(_account)) {
            command = mixInArg(command, "--account", _account);
        }
        if (isSet(_application)) {
            command = mixInArg(command, "--application", _application);
        }
        if (isSet(_component)) {
            command = mixInArg(command, "--component", _component);
        }
        if (isSet(_dataSource)) {
            // The parameter dataSource is passed under the hyphenated console name
            // "--data-source".
            command = mixInArg(command, "--data-source", _dataSource);
        }
        // Help is added with a null value only for "true", ignoring case. Any other value leaves
        // it out.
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
        // The parent run receives the goal name with all mixed-in options.
        super.run(command);
    }
}
