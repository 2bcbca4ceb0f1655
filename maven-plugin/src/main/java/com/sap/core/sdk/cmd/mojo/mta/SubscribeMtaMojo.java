/*
 * Implements the Maven goal "subscribe-mta", which turns optional string parameters such as id,
 * extensions and synchronous into command-line options for the inherited remote console runner.
 * execute passes a map of short option aliases to the inherited unmapped-parameter check and then
 * calls the overridden run. run appends options to the goal name in a fixed order and finishes
 * with super.run. The parameter fields, set by Maven before execute, are the state these steps
 * share.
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
 * requiresProject = false allows the goal to run with no POM, and threadSafe = false makes Maven
 * warn in parallel builds. Every parameter is optional and may be null.
 */
@Mojo( name = "subscribe-mta", requiresProject = false, threadSafe = false )
public class SubscribeMtaMojo extends AbstractRemoteConsoleCommandMojo
{

    /** The parameter "account" */
    @Parameter( alias = "account", readonly = false, required = false )
    public String _account;

    /** The parameter "extensions" */
    @Parameter( alias = "extensions", readonly = false, required = false )
    public String _extensions;

    /** The parameter "help" */
    @Parameter( alias = "help", readonly = false, required = false )
    protected String _help;

    /** The parameter "host" */
    @Parameter( alias = "host", readonly = false, required = false )
    public String _host;

    /** The parameter "id" */
    @Parameter( alias = "id", readonly = false, required = false )
    public String _id;

    /** The parameter "output" */
    @Parameter( alias = "output", readonly = false, required = false )
    protected String _output;

    /** The parameter "password" */
    @Parameter( alias = "password", readonly = false, required = false )
    public String _password;

    /** The parameter "synchronous" */
    @Parameter( alias = "synchronous", readonly = false, required = false )
    public String _synchronous;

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
    private void setExtensions( String param )
    {
        this._extensions = param;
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
    private void setId( String param )
    {
        this._id = param;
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
    private void setSynchronous( String param )
    {
        this._synchronous = param;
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
        // Validation comes first, so the alias check happens before any command text exists.
        checkConfiguration();

        run( "subscribe-mta" );
    }

    /**
     * validate parameter configuration
     */
    private void checkConfiguration()
    {
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
        {
            // replaceFirst with "-*" strips the leading dashes, so keys are stored as bare letters
            // such as "a", "e" and "y".
            alternateParameterToConfigKeyMap.put( "-a".replaceFirst( "-*", "" ), "account" );
            alternateParameterToConfigKeyMap.put( "-e".replaceFirst( "-*", "" ), "extensions" );
            alternateParameterToConfigKeyMap.put( "-?".replaceFirst( "-*", "" ), "help" );
            // "--?" becomes "?" just like "-?", so this put overwrites that entry with the same
            // value.
            alternateParameterToConfigKeyMap.put( "--?".replaceFirst( "-*", "" ), "help" );
            alternateParameterToConfigKeyMap.put( "-h".replaceFirst( "-*", "" ), "host" );
            alternateParameterToConfigKeyMap.put( "-p".replaceFirst( "-*", "" ), "password" );
            alternateParameterToConfigKeyMap.put( "-y".replaceFirst( "-*", "" ), "synchronous" );
            alternateParameterToConfigKeyMap.put( "-u".replaceFirst( "-*", "" ), "user" );
        }
        checkConfigurationForUnmappedParameters( alternateParameterToConfigKeyMap );
    }

    @Override
    protected void run( final String command ) throws MojoExecutionException
    {

        String __command = command;

        // Each option is appended only when its field passes isSet, in this order. For example,
        // with id "my.mta", extensions "a.mtaext" and synchronous "true", the command becomes
        // "subscribe-mta" mixed with "--extensions", then "--id", then "--synchronous" with a null
        // value.
        if ( isSet( _account ) )
        {
            __command = mixInArg( __command, "--account", _account );
        }

        if ( isSet( _extensions ) )
        {
            __command = mixInArg( __command, "--extensions", _extensions );
        }

        // help is a switch added with a null value only for "true" in any letter case. isSet is
        // checked before equalsIgnoreCase.
        if ( isSet( _help ) && _help.equalsIgnoreCase( "true" ) )
        {
            __command = mixInArg( __command, "--help", null );
        }

        if ( isSet( _host ) )
        {
            __command = mixInArg( __command, "--host", _host );
        }

        // id is passed on unchanged as the option value.
        if ( isSet( _id ) )
        {
            __command = mixInArg( __command, "--id", _id );
        }

        if ( isSet( _output ) )
        {
            __command = mixInArg( __command, "--output", _output );
        }

        if ( isSet( _password ) )
        {
            __command = mixInArg( __command, "--password", _password );
        }

        // synchronous obeys the same switch rule as help, so values like "false" add nothing.
        if ( isSet( _synchronous ) && _synchronous.equalsIgnoreCase( "true" ) )
        {
            __command = mixInArg( __command, "--synchronous", null );
        }

        if ( isSet( _user ) )
        {
            __command = mixInArg( __command, "--user", _user );
        }

        // The base class runs the command assembled above rather than the bare goal name.
        super.run( __command );
    }
}
