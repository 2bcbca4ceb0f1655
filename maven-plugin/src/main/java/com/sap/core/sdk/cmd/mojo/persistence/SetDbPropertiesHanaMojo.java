package com.sap.core.sdk.cmd.mojo.persistence;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Maven goal "set-db-properties-hana". requiresProject = false lets it run without a pom.xml, and
 * threadSafe = false makes Maven warn if it runs in a parallel build. Every parameter is an
 * optional string forwarded to the remote console command.
 */
@Mojo(name = "set-db-properties-hana", requiresProject = false, threadSafe = false)
public class SetDbPropertiesHanaMojo extends AbstractRemoteConsoleCommandMojo {

    //----------- Common Parameters ---------

    /**
     * Name of the Application account
     */
    @Parameter(alias = "account", required = false, readonly = false)
    public String _account;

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
     * Multi-Environment Database ID
     */
    @Parameter(alias = "id", required = false, readonly = false)
    public String _id;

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

    /**
     * Web access flag for the XSEngine
     */
    @Parameter(alias = "webAccess", required = false, readonly = false)
    public String _webAccess;

    /**
     * XSengine mode
     */
    @Parameter(alias = "xsengineMode", required = false, readonly = false)
    public String _xsengineMode;

    //----------- Setters Methods ---------

    /**
     * Name of the Application account
     * @param param Application account
     */
    private void setAccount(String param) {
        _account = param;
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
     * Multi-Environment Database ID
     * @param param Id
     */
    private void setId(String param) {
        _id = param;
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

    /**
     * Web access flag for the XSEngine
     * @param param Webaccess
     */
    private void setWebAccess(String param) {
        _webAccess = param;
    }

    /**
     * XSengine mode
     * @param param XSengine mode
     */
    private void setXsengineMode(String param) {
        _xsengineMode = param;
    }

    //----------- Core Execution ---------

    public void execute() throws MojoExecutionException, MojoFailureException {
        // The configuration is checked before any option is mixed into the command string.
        checkConfiguration();
        run("set-db-properties-hana");
    }
    
    /**
     * Maps each console option, with its leading dashes stripped, to the parameter alias it stands
     * for. The map is then passed to the inherited check. Output and service have no entry here.
     */
    private void checkConfiguration() {
    	Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		// replaceFirst("-*", "") strips all leading dashes because the greedy match starts at
		// index 0. "-a" becomes "a" and "--web-access" becomes "web-access". A string with no dash
		// is left unchanged.
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		// "-?" and "--?" both reduce to "?". The second put replaces the first with the same
		// value, so the map holds a single help entry.
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		// Here "h" stands for host, not help. Help is mapped only through "?".
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		alternateParameterToConfigKeyMap.put("--web-access".replaceFirst("-*", ""), "webAccess");
		alternateParameterToConfigKeyMap.put("--xsengine-mode".replaceFirst("-*", ""), "xsengineMode");
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

	@Override
	protected void run(String command) throws MojoExecutionException {
        // Options are mixed in in this fixed order, and each call takes the command returned by
        // the one before. A parameter is passed only when isSet accepts its value.
        if (isSet(_account)) {
            command = mixInArg(command, "--account", _account);
        }
        // Help is a switch. It is added with a null value only when the value equals "true",
        // ignoring case. Any other value, such as "yes", leaves it out.
        if (isSet(_help) && _help.equalsIgnoreCase("true")) {
        	command = mixInArg(command, "--help", null);
        }
        if (isSet(_host)) {
            command = mixInArg(command, "--host", _host);
        }
        if (isSet(_id)) {
            command = mixInArg(command, "--id", _id);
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
        if (isSet(_webAccess)) {
            command = mixInArg(command, "--web-access", _webAccess);
        }
        if (isSet(_xsengineMode)) {
            command = mixInArg(command, "--xsengine-mode", _xsengineMode);
        }
        // The parent run receives the goal name with all mixed-in options.
        super.run(command);
    }
}
