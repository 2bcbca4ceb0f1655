package com.sap.core.sdk.cmd.mojo.persistence;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Mojo that runs the delete-schema console command.
 */
@Mojo(name = "delete-schema", requiresProject = false, threadSafe = false)
public class DeleteSchemaMojo extends AbstractRemoteConsoleCommandMojo {

    /**
     * Technical name of the account (tenant) to which you intend to apply the command.
     */
    @Parameter(alias = "account", readonly = false, required = false)
    public String _account;
    private void setAccount( String param) {
        this._account = param;
    }


    /**
     * Enforces the schema deletion.
     */
    @Parameter(alias = "force", readonly = false, required = false)
    public String _force;
    private void setForce( String param) {
        this._force = param;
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
     * Name of the service for which you want to perform the operation.
     */
    @Parameter(alias = "service", readonly = false, required = false)
    protected String _service;
    private void setService( String param) {
        this._service = param;
    }


    /**
     * Suppresses the console logging.
     */
    @Parameter(alias = "silent", readonly = false, required = false)
    public String _silent;
    private void setSilent( String param) {
        this._silent = param;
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
     * Parameters are checked before the command is built. No parameter of this goal is marked
     * required, so Maven lets it run with none of them set.
     */
    public void execute() throws MojoExecutionException, MojoFailureException {
        checkConfiguration();
        run( "delete-schema" );
    }

    /**
     * Checks the configuration for parameters not accepted by this command, mapping alternate parameter names to their config keys.
     */
    private void checkConfiguration() {
        Map <String, String> alternateParameterToConfigKeyMap = new HashMap <String, String>();
        // The greedy "-*" match strips all leading dashes, so "-f" gives "f" and "--?" gives "?".
        alternateParameterToConfigKeyMap.put( "-a".replaceFirst( "-*", "" ), "account" );
        alternateParameterToConfigKeyMap.put( "-f".replaceFirst( "-*", "" ), "force" );
        // This line and the next share the key "?", so the map holds one help entry. "h" is host.
        alternateParameterToConfigKeyMap.put( "-?".replaceFirst( "-*", "" ), "help" );
        alternateParameterToConfigKeyMap.put( "--?".replaceFirst( "-*", "" ), "help" );
        alternateParameterToConfigKeyMap.put( "-h".replaceFirst( "-*", "" ), "host" );
        alternateParameterToConfigKeyMap.put( "-i".replaceFirst( "-*", "" ), "id" );
        alternateParameterToConfigKeyMap.put( "-p".replaceFirst( "-*", "" ), "password" );
        // Output, service and silent are not in the map; their config keys equal their console
        // names.
        alternateParameterToConfigKeyMap.put( "-u".replaceFirst( "-*", "" ), "user" );

        checkConfigurationForUnmappedParameters( alternateParameterToConfigKeyMap );
    }

    /**
     * Appends the set parameters to the console command and runs it.
     * @throws MojoExecutionException Throws MojoExecutionException if there was a problem executing the console command.
     */
    @Override
    protected void run( String command ) throws MojoExecutionException {
        // Appends follow this fixed order, alphabetical by console option name.
        if (isSet(_account)) {
            command = mixInArg( command, "--account", _account );
        }
        // force is a switch. It is added with no value, and only if the text is "true" ignoring
        // case; "false", "yes" or "1" all leave the deletion unforced.
        if (isSet(_force) && _force.equalsIgnoreCase("true")) {
            command = mixInArg( command, "--force", null );
        }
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
        if (isSet(_service)) {
            command = mixInArg( command, "--service", _service );
        }
        // silent follows the same rule as force and help.
        if (isSet(_silent) && _silent.equalsIgnoreCase("true")) {
            command = mixInArg( command, "--silent", null );
        }
        if (isSet(_user)) {
            command = mixInArg( command, "--user", _user );
        }
        // Every append reassigned command, so the parent sees the full option list.
        super.run( command );
    }
}
