package com.sap.core.sdk.cmd.mojo.extensions;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Enables a role provider (between application and destination) in HCP.
 */

@Mojo(
    name = "hcmcloud-enable-role-provider",
    threadSafe = false,
    requiresProject = false
)
public class HcmcloudEnableRoleProviderMojo extends AbstractRemoteConsoleCommandMojo {

    /**
     * Description: SuccessFactors Employee Central company ID
     * Possible Values: A valid SuccessFactors Employee Central company ID
     */
    
    @Parameter(alias = "account",
    readonly = false,
    required = false)
    public String _account;

    
    private void setAccount(String account) {
        this._account = account;
    }
    
    /**
     * Description: ID of the business application (identified by its dev-ID)
     * Possible Values: A valid application ID (dev-ID)
     */
    
    @Parameter(alias = "application",
    readonly = false,
    required = false)
    public String _application;

    
    private void setApplication(String application) {
        this._application = application;
    }
    
    /**
     * Description: The name of the SuccessFactors Employee Central API Destination
     * Possible Values: A valid name of a destination of the SuccessFactors Employee Central API in the HCP subaccount
     */
    
    @Parameter(alias = "connectionName",
    readonly = false,
    required = false)
    public String _connectionName;

    
    private void setConnectionName(String connectionName) {
        this._connectionName = connectionName;
    }
    
    /**
     * Description: Display help information
     * Possible Values: -
     */
    
    @Parameter(alias = "help",
    readonly = false,
    required = false)
    protected String _help;

    
    private void setHelp(String help) {
        this._help = help;
    }
    
    /**
     * Description: SuccessFactors Employee Central data center host
     * Possible Values: A valid SuccessFactors Employee Central hostname
     */
    
    @Parameter(alias = "host",
    readonly = false,
    required = false)
    public String _host;

    
    private void setHost(String host) {
        this._host = host;
    }
    
    /**
     * Description: Display output in JSON format
     * Possible Values: table|json
     */
    
    @Parameter(alias = "output",
    readonly = false,
    required = false)
    protected String _output;

    
    private void setOutput(String output) {
        this._output = output;
    }
    
    /**
     * Description: Password
     * Possible Values: A valid SuccessFactors Employee Central password
     */
    
    @Parameter(alias = "password",
    readonly = false,
    required = false)
    public String _password;

    
    private void setPassword(String password) {
        this._password = password;
    }
    
    /**
     * Description: Username
     * Possible Values: A valid SuccessFactors Employee Central username
     */
    
    @Parameter(alias = "user",
    readonly = false,
    required = false)
    public String _user;

    
    private void setUser(String user) {
        this._user = user;
    }
    
 
    @Override
    public void execute() throws MojoExecutionException, MojoFailureException {
        checkConfiguration();
        run("hcmcloud-enable-role-provider");
    }
    
    
    /**
     * Maps each console option, with its leading dashes removed, to the parameter alias it stands
     * for, and passes the map to checkConfigurationForUnmappedParameters.
     */
    private void checkConfiguration() {
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<>();
        // The regex "-*" matches the leading dashes at index 0, so "-a" becomes "a". A key without
        // dashes stays unchanged.
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
        alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
        // This option has no short form, so the key is "connection-name".
        alternateParameterToConfigKeyMap.put("--connection-name".replaceFirst("-*", ""), "connectionName");
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        // "-?" and "--?" both become "?", so this put replaces the previous entry with the same
        // value. The map holds one "help" key.
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
        // "h" stands for host, not help. Help is reached only through "?".
        alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
        alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
        alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
        checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
    }

    /**
     * Adds each set parameter to the command as a console option, always in this order, then hands
     * the result to the superclass run.
     */
    @Override
    protected void run(String command) throws MojoExecutionException {
        if(isSet(this._account)) {
            command = mixInArg(command, "--account", this._account);
        }
        if(isSet(this._application)) {
            command = mixInArg(command, "--application", this._application);
        }
        // The destination name is passed as given; this code does not check whether it exists.
        if(isSet(this._connectionName)) {
            command = mixInArg(command, "--connection-name", this._connectionName);
        }
        // Help is a flag and is added without a value. It is added only when the parameter equals
        // "true" in any letter case, so "yes" or "1" add nothing. Because of the &&,
        // equalsIgnoreCase is called only after isSet passes.
        if(isSet(this._help) && this._help.equalsIgnoreCase("true")) {
            command = mixInArg(command, "--help", null);
        }
        if(isSet(this._host)) {
            command = mixInArg(command, "--host", this._host);
        }
        // The value is passed as given; this code does not limit it to table or json.
        if(isSet(this._output)) {
            command = mixInArg(command, "--output", this._output);
        }
        if(isSet(this._password)) {
            command = mixInArg(command, "--password", this._password);
        }
        if(isSet(this._user)) {
            command = mixInArg(command, "--user", this._user);
        }
       
        // Receives the command with every set option already added.
        super.run(command);
    }

}
