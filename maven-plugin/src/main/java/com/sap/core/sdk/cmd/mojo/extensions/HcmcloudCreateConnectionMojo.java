package com.sap.core.sdk.cmd.mojo.extensions;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Creates infrastructure for using a SuccessFactors Employee Central application in HCP.
 * <p>
 * 	This includes
 * <ul>
 * <li>A user for the application</li>
 * <li>A destination for accessing the SuccessFactors Employee Central OData API</li>
 * <li>A generic destination for accessing the authentication endpoint (SAML2 bearer flow) of SuccessFactors Employee Central</li>
 * <li>A role provider for managing the assignment of security roles (managed using a Business Roles App in SuccessFactors Employee Central)</li>
 * </ul>
 * </p>
 */

@Mojo(
    name = "hcmcloud-create-connection",
    threadSafe = false,
    requiresProject = false
)
public class HcmcloudCreateConnectionMojo extends AbstractRemoteConsoleCommandMojo {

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
     * Description: Prefix to be used for the names of all SAP BTP entities being created.
     * Possible Values: String that is used as prefix for SAP BTP entity names
     */
    
    @Parameter(alias = "name",
    readonly = false,
    required = false)
    public String _name;

    
    private void setName(String name) {
        this._name = name;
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
     * Description: Overwrite existing destinations and role providers with the ones defined in hcmcloud-create-connection.json application configuration
     * Possible Values: -
     */
    
    @Parameter(alias = "overwrite",
    readonly = false,
    required = false)
    public String _overwrite;

    
    private void setOverwrite(String overwrite) {
        this._overwrite = overwrite;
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
     * Description: An unique ID for the user for which funcional IDs will be created.
     * Possible Values: String that is used as unique ID for the business user
     */
    
    @Parameter(alias = "technicalUserId",
    readonly = false,
    required = false)
    public String _technicalUserId;

    
    private void setTechnicalUserId(String technicalUserId) {
        this._technicalUserId = technicalUserId;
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
        // This calls the overriding run below, so the options are added before super.run receives
        // the command.
        run("hcmcloud-create-connection");
    }
    
    
    /**
     * Maps each console option, with its leading dashes removed, to the parameter alias it stands
     * for, and passes the map to checkConfigurationForUnmappedParameters.
     */
    private void checkConfiguration() {
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<>();
        // The regex "-*" matches the leading dashes at index 0, so "-a" becomes "a" and
        // "--technical-user-id" becomes "technical-user-id". A key without dashes stays unchanged.
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
        alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        // "-?" and "--?" both become "?", so this put replaces the previous entry with the same
        // value. The map holds one "help" key.
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
        // "h" stands for host, not help. Help is reached only through "?".
        alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
        alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
        alternateParameterToConfigKeyMap.put("-w".replaceFirst("-*", ""), "overwrite");
        alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
        // This option has no short form, so its dashed long name becomes the key.
        alternateParameterToConfigKeyMap.put("--technical-user-id".replaceFirst("-*", ""), "technicalUserId");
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
        // Help is a flag and is added without a value. It is added only when the parameter equals
        // "true" in any letter case, so "yes" or "1" add nothing. Because of the &&,
        // equalsIgnoreCase is called only after isSet passes.
        if(isSet(this._help) && this._help.equalsIgnoreCase("true")) {
            command = mixInArg(command, "--help", null);
        }
        if(isSet(this._host)) {
            command = mixInArg(command, "--host", this._host);
        }
        if(isSet(this._name)) {
            command = mixInArg(command, "--name", this._name);
        }
        // The value is passed as given; this code does not limit it to table or json.
        if(isSet(this._output)) {
            command = mixInArg(command, "--output", this._output);
        }
        // Follows the same flag rule as help.
        if(isSet(this._overwrite) && this._overwrite.equalsIgnoreCase("true")) {
            command = mixInArg(command, "--overwrite", null);
        }
        if(isSet(this._password)) {
            command = mixInArg(command, "--password", this._password);
        }
        if(isSet(this._technicalUserId)) {
            command = mixInArg(command, "--technical-user-id", this._technicalUserId);
        }
        if(isSet(this._user)) {
            command = mixInArg(command, "--user", this._user);
        }
       
        // Receives the command with every set option already added.
        super.run(command);
    }

}
