package com.sap.core.sdk.cmd.mojo.persistence;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Mojo that deletes the DB user specified using the dbUser (--db-user) parameter.
 */
@Mojo(name = "delete-db-user-ase", requiresProject = false, threadSafe = false)
public class DeleteDbUserAseMojo extends AbstractRemoteConsoleCommandMojo {

    /**
     * Technical name of the account (tenant) to which you intend to apply the command.
     */
    @Parameter(alias = "account", readonly = false, required = false)
    public String _account;
    private void setAccount( String param) {
        this._account = param;
    }


    /**
     * Name of the database user to be deleted.
     */
    @Parameter(alias = "dbUser", readonly = false, required = true)
    public String _dbUser;
    private void setDbUser( String param) {
        this._dbUser = param;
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
    @Parameter(alias = "id", readonly = false, required = true)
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
     * Maven stops the build before this runs if the required dbUser or id is missing. The
     * configuration check comes first, so parameters this command does not accept are looked at
     * before any command is built.
     */
    public void execute() throws MojoExecutionException, MojoFailureException {
        checkConfiguration();
        run( "delete-db-user-ase" );
    }

    /**
     * Checks the configuration for parameters not accepted by this command, mapping alternate parameter names to their config keys.
     */
    private void checkConfiguration() {
        Map <String, String> alternateParameterToConfigKeyMap = new HashMap <String, String>();
        // The greedy pattern "-*" matches every leading dash from index 0, so "-a" becomes "a" and
        // "--db-user" becomes "db-user". A name without dashes stays unchanged.
        alternateParameterToConfigKeyMap.put( "-a".replaceFirst( "-*", "" ), "account" );
        alternateParameterToConfigKeyMap.put( "--db-user".replaceFirst( "-*", "" ), "dbUser" );
        // "-?" and "--?" both reduce to "?", so this put and the next write one entry. "h" belongs
        // to host, not help.
        alternateParameterToConfigKeyMap.put( "-?".replaceFirst( "-*", "" ), "help" );
        alternateParameterToConfigKeyMap.put( "--?".replaceFirst( "-*", "" ), "help" );
        alternateParameterToConfigKeyMap.put( "-h".replaceFirst( "-*", "" ), "host" );
        alternateParameterToConfigKeyMap.put( "-i".replaceFirst( "-*", "" ), "id" );
        alternateParameterToConfigKeyMap.put( "-p".replaceFirst( "-*", "" ), "password" );
        // Output, service and silent have no entry; their config keys equal their console names.
        alternateParameterToConfigKeyMap.put( "-u".replaceFirst( "-*", "" ), "user" );

        checkConfigurationForUnmappedParameters( alternateParameterToConfigKeyMap );
    }

    /**
     * Appends the set parameters to the console command and runs it.
     * @throws MojoExecutionException Throws MojoExecutionException if there was a problem executing the console command.
     */
    @Override
    protected void run( String command ) throws MojoExecutionException {
        // Options are appended in this fixed order, alphabetical by console name, whatever order
        // they were configured in.
        if (isSet(_account)) {
            command = mixInArg( command, "--account", _account );
        }
        if (isSet(_dbUser)) {
            command = mixInArg( command, "--db-user", _dbUser );
        }
        // Switches carry no value and are added only when the text equals "true" in any case. Any
        // other text, such as "yes", leaves them out silently.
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
        if (isSet(_silent) && _silent.equalsIgnoreCase("true")) {
            command = mixInArg( command, "--silent", null );
        }
        if (isSet(_user)) {
            command = mixInArg( command, "--user", _user );
        }
        // command was reassigned after each append, so the parent receives the full option list
        // rather than the bare command name.
        super.run( command );
    }
}
