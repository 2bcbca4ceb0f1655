/*
 * Implements the Maven goal "list-mta-operations", which builds a command line from optional
 * string parameters and runs it through the inherited remote console runner. execute first gives
 * the inherited unmapped-parameter check a map of aliases, including the long form of the
 * operation id, and then calls the overridden run. run appends an option for each set field to the
 * goal name in a fixed order before delegating to super.run. The parameter fields, set by Maven
 * before execute, are the state shared by these steps.
 */
package com.sap.core.sdk.cmd.mojo.mta;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * requiresProject = false lets the goal run outside a project, and threadSafe = false marks it for
 * a Maven warning in parallel builds. All parameters are optional.
 */
@Mojo( name = "list-mta-operations", requiresProject = false, threadSafe = false )
public class ListMtaOperationsMojo extends AbstractRemoteConsoleCommandMojo
{

    /** The parameter "account" */
    @Parameter( alias = "account", readonly = false, required = false )
    public String _account;

    /** The parameter "help" */
    @Parameter( alias = "help", readonly = false, required = false )
    protected String _help;

    /** The parameter "host" */
    @Parameter( alias = "host", readonly = false, required = false )
    public String _host;

    /** The parameter "operationId" */
    @Parameter( alias = "operationId", readonly = false, required = false )
    public String _operationId;

    /** The parameter "output" */
    @Parameter( alias = "output", readonly = false, required = false )
    protected String _output;

    /** The parameter "password" */
    @Parameter( alias = "password", readonly = false, required = false )
    public String _password;

    /** The parameter "user" */
    @Parameter( alias = "user", readonly = false, required = false )
    public String _user;

    /**
     * Helper to get an internal value assigned
     */
    private void setAccount( String param )
    {
        this._account = param;
    }

    /**
     * Helper to get an internal value assigned
     */
    private void setHelp( String param )
    {
        this._help = param;
    }

    /**
     * Helper to get an internal value assigned
     */
    private void setHost( String param )
    {
        this._host = param;
    }

    /**
     * Helper to get an internal value assigned
     */
    private void setOperationId( String param )
    {
        this._operationId = param;
    }

    /**
     * Helper to get an internal value assigned
     */
    private void setOutput( String param )
    {
        this._output = param;
    }

    /**
     * Helper to get an internal value assigned
     */
    private void setPassword( String param )
    {
        this._password = param;
    }

    /**
     * Helper to get an internal value assigned
     */
    private void setUser( String param )
    {
        this._user = param;
    }

    /**
     * @see org.apache.maven.plugin.Mojo#execute()
     */
    public void execute() throws MojoExecutionException, MojoFailureException
    {
        // Validation precedes command building, so the alias check sees the configuration before
        // anything is sent.
        checkConfiguration();

        run( "list-mta-operations" );
    }

    /**
     * validate parameter configuration
     */
    private void checkConfiguration()
    {
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
        {
            // replaceFirst with "-*" removes the leading dashes from each key; "-a" becomes "a".
            alternateParameterToConfigKeyMap.put( "-a".replaceFirst( "-*", "" ), "account" );
            alternateParameterToConfigKeyMap.put( "-?".replaceFirst( "-*", "" ), "help" );
            // "--?" yields the same key "?" as "-?", so the second put overwrites the first with
            // the same value.
            alternateParameterToConfigKeyMap.put( "--?".replaceFirst( "-*", "" ), "help" );
            alternateParameterToConfigKeyMap.put( "-h".replaceFirst( "-*", "" ), "host" );
            // Both dashes are stripped here, so the stored key is the long alias "operation-id"
            // and not a single letter.
            alternateParameterToConfigKeyMap.put( "--operation-id".replaceFirst( "-*", "" ), "operationId" );
            alternateParameterToConfigKeyMap.put( "-p".replaceFirst( "-*", "" ), "password" );
            alternateParameterToConfigKeyMap.put( "-u".replaceFirst( "-*", "" ), "user" );
        }
        checkConfigurationForUnmappedParameters( alternateParameterToConfigKeyMap );
    }

    @Override
    protected void run( final String command ) throws MojoExecutionException
    {

        String __command = command;

        // Options are added in this fixed order, each only when its field passes isSet. For
        // example, with operationId "42", the command becomes "list-mta-operations" mixed with
        // "--operation-id" and "42".
        if ( isSet( _account ) )
        {
            __command = mixInArg( __command, "--account", _account );
        }

        // help is added as a switch with a null value, and only for "true" in any letter case.
        // isSet is evaluated first, so equalsIgnoreCase runs only on a field that passed it.
        if ( isSet( _help ) && _help.equalsIgnoreCase( "true" ) )
        {
            __command = mixInArg( __command, "--help", null );
        }

        if ( isSet( _host ) )
        {
            __command = mixInArg( __command, "--host", _host );
        }

        if ( isSet( _operationId ) )
        {
            // The camel-case field maps to the hyphenated option name, the same name used as the
            // alias above.
            __command = mixInArg( __command, "--operation-id", _operationId );
        }

        if ( isSet( _output ) )
        {
            __command = mixInArg( __command, "--output", _output );
        }

        if ( isSet( _password ) )
        {
            __command = mixInArg( __command, "--password", _password );
        }

        if ( isSet( _user ) )
        {
            __command = mixInArg( __command, "--user", _user );
        }

        // The base class runs the full command built above.
        super.run( __command );
    }
}
