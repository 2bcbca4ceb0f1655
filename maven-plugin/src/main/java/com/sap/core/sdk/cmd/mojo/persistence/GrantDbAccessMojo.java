package com.sap.core.sdk.cmd.mojo.persistence;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Mojo that runs the grant-db-access console command.
 */
@Mojo(name = "grant-db-access", requiresProject = false, threadSafe = false)
public class GrantDbAccessMojo extends AbstractRemoteConsoleCommandMojo {

    /**
     * Technical name of the account (tenant) to which you intend to apply the command.
     */
    @Parameter(alias = "account", readonly = false, required = false)
    public String _account;
    private void setAccount( String param) {
        this._account = param;
    }


    /**
     * Displays help.
     */
    @Parameter(alias = "help", readonly = false, required = false)
    protected String _help;
    private void setHelp( String param) {
        this._help = param;
    }


    /**
     * Remote HTTP host to access.
     */
    @Parameter(alias = "host", readonly = false, required = false)
    public String _host;
    private void setHost( String param) {
        this._host = param;
    }


    /**
     * ID of the application or service.
     */
    @Parameter(alias = "id", readonly = false, required = false)
    public String _id;
    private void setId( String param) {
        this._id = param;
    }


    /**
     * Output option passed to the console command.
     */
    @Parameter(alias = "output", readonly = false, required = false)
    protected String _output;
    private void setOutput( String param) {
        this._output = param;
    }


    /**
     * Password of the user under which you want to execute the command.
     */
    @Parameter(alias = "password", readonly = false, required = false)
    public String _password;
    private void setPassword( String param) {
        this._password = param;
    }


    /**
     * Permissions to grant to the account given by toAccount.
     */
    @Parameter(alias = "permissions", readonly = false, required = false)
    public String _permissions;
    private void setPermissions( String param) {
        this._permissions = param;
    }


    /**
     * Name of the service for which you want to perform the operation.
     */
    @Parameter(alias = "service", readonly = false, required = false)
    protected String _service;
    private void setService( String param) {
        this._service = param;
    }


    /**
     * Account to which database access is granted.
     */
    @Parameter(alias = "toAccount", readonly = false, required = false)
    public String _toAccount;
    private void setToAccount( String param) {
        this._toAccount = param;
    }


    /**
     * ID of the user under which you want to execute the command.
     */
    @Parameter(alias = "user", readonly = false, required = false)
    public String _user;
    private void setUser( String param) {
        this._user = param;
    }



    /**
     * The configuration is checked before the command is built. No parameter is marked required,
     * so toAccount and permissions may both be absent when the command runs.
     */
    public void execute() throws MojoExecutionException, MojoFailureException {
        checkConfiguration();
        run( "grant-db-access" );
    }

    /**
     * Checks the configuration for parameters not accepted by this command, mapping alternate parameter names to their config keys.
     */
    private void checkConfiguration() {
        // Keys are console option names without leading dashes, and values are config keys. Under
        // the greedy "-*" match, "--to-account" becomes "to-account".
        Map <String, String> alternateParameterToConfigKeyMap = new HashMap <String, String>();
        alternateParameterToConfigKeyMap.put( "-a".replaceFirst( "-*", "" ), "account" );
        // The next line adds the same key "?" with the same value, so one help entry remains.
        alternateParameterToConfigKeyMap.put( "-?".replaceFirst( "-*", "" ), "help" );
        alternateParameterToConfigKeyMap.put( "--?".replaceFirst( "-*", "" ), "help" );
        // "h" stands for host here, not help.
        alternateParameterToConfigKeyMap.put( "-h".replaceFirst( "-*", "" ), "host" );
        alternateParameterToConfigKeyMap.put( "-i".replaceFirst( "-*", "" ), "id" );
        alternateParameterToConfigKeyMap.put( "-p".replaceFirst( "-*", "" ), "password" );
        alternateParameterToConfigKeyMap.put( "--to-account".replaceFirst( "-*", "" ), "toAccount" );
        // permissions, output and service are absent; their config keys equal their console names.
        alternateParameterToConfigKeyMap.put( "-u".replaceFirst( "-*", "" ), "user" );

        checkConfigurationForUnmappedParameters( alternateParameterToConfigKeyMap );
    }

    /**
     * Appends the set parameters to the console command and runs it.
     * @throws MojoExecutionException Throws MojoExecutionException if there was a problem executing the console command.
     */
    @Override
    protected void run( String command ) throws MojoExecutionException {
        // The order of these checks fixes the option order in the command, alphabetical by console
        // name.
        if (isSet(_account)) {
            command = mixInArg( command, "--account", _account );
        }
        // help is the only switch here. It is added without a value, and only for "true" in any
        // case.
        if (isSet(_help) && _help.equalsIgnoreCase("true")) {
            command = mixInArg( command, "--help", null );
        }
        if (isSet(_host)) {
            command = mixInArg( command, "--host", _host );
        }
        if (isSet(_id)) {
            command = mixInArg( command, "--id", _id );
        }
        if (isSet(_output)) {
            command = mixInArg( command, "--output", _output );
        }
        if (isSet(_password)) {
            command = mixInArg( command, "--password", _password );
        }
        // permissions is passed as one value exactly as configured; this class neither splits nor
        // checks it.
        if (isSet(_permissions)) {
            command = mixInArg( command, "--permissions", _permissions );
        }
        if (isSet(_service)) {
            command = mixInArg( command, "--service", _service );
        }
        // The camelCase config key toAccount is written out as the dashed option --to-account.
        if (isSet(_toAccount)) {
            command = mixInArg( command, "--to-account", _toAccount );
        }
        if (isSet(_user)) {
            command = mixInArg( command, "--user", _user );
        }
        // After the reassignments, command carries the name and all set options to the parent.
        super.run( command );
    }
}
