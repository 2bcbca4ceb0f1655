/*
 * Implements the Maven goal "deploy-mta", which maps optional string parameters such as source,
 * extensions and mode onto command-line options for the inherited remote console runner. execute
 * passes a table of short option aliases to the inherited unmapped-parameter check, and then calls
 * the overridden run. run starts from the goal name, appends an option for each set parameter in a
 * fixed order, and hands the result to super.run. The parameter fields, filled by Maven before
 * execute, are the only state shared by these steps.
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
 * The goal needs no project (requiresProject = false), and Maven flags it as unsafe for parallel
 * builds (threadSafe = false). No parameter is required, so any field may be null.
 */
@Mojo( name = "deploy-mta", requiresProject = false, threadSafe = false )
public class DeployMtaMojo extends AbstractRemoteConsoleCommandMojo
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

    /** The parameter "mode" */
    @Parameter( alias = "mode", readonly = false, required = false )
    public String _mode;

    /** The parameter "output" */
    @Parameter( alias = "output", readonly = false, required = false )
    protected String _output;

    /** The parameter "password" */
    @Parameter( alias = "password", readonly = false, required = false )
    public String _password;

    /** The parameter "source" */
    @Parameter( alias = "source", readonly = false, required = false )
    public String _source;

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
    private void setMode( String param )
    {
        this._mode = param;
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
    private void setSource( String param )
    {
        this._source = param;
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
        // The alias check runs before any command text is assembled or passed on.
        checkConfiguration();

        run( "deploy-mta" );
    }

    /**
     * validate parameter configuration
     */
    private void checkConfiguration()
    {
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
        {
            // replaceFirst with "-*" removes the leading dashes, so the keys stored are bare
            // aliases such as "a", "e" and "s", each mapped to its parameter name.
            alternateParameterToConfigKeyMap.put( "-a".replaceFirst( "-*", "" ), "account" );
            alternateParameterToConfigKeyMap.put( "-e".replaceFirst( "-*", "" ), "extensions" );
            alternateParameterToConfigKeyMap.put( "-?".replaceFirst( "-*", "" ), "help" );
            // Both "-?" and "--?" reduce to "?", so this put overwrites the previous entry with
            // the same value "help".
            alternateParameterToConfigKeyMap.put( "--?".replaceFirst( "-*", "" ), "help" );
            alternateParameterToConfigKeyMap.put( "-h".replaceFirst( "-*", "" ), "host" );
            alternateParameterToConfigKeyMap.put( "-p".replaceFirst( "-*", "" ), "password" );
            alternateParameterToConfigKeyMap.put( "-s".replaceFirst( "-*", "" ), "source" );
            alternateParameterToConfigKeyMap.put( "-y".replaceFirst( "-*", "" ), "synchronous" );
            alternateParameterToConfigKeyMap.put( "-u".replaceFirst( "-*", "" ), "user" );
        }
        checkConfigurationForUnmappedParameters( alternateParameterToConfigKeyMap );
    }

    @Override
    protected void run( final String command ) throws MojoExecutionException
    {

        String __command = command;

        // Options are added in this order, and only for fields that pass isSet. For example, with
        // source "app.mtar" and extensions "ext.mtaext", the command becomes "deploy-mta" mixed
        // with "--extensions" and then "--source", while every unset field adds nothing.
        if ( isSet( _account ) )
        {
            __command = mixInArg( __command, "--account", _account );
        }

        if ( isSet( _extensions ) )
        {
            __command = mixInArg( __command, "--extensions", _extensions );
        }

        // help is a switch passed with a null value. Only text equal to "true", in any letter
        // case, adds it, and other values such as "false" are ignored. isSet is checked before
        // equalsIgnoreCase.
        if ( isSet( _help ) && _help.equalsIgnoreCase( "true" ) )
        {
            __command = mixInArg( __command, "--help", null );
        }

        if ( isSet( _host ) )
        {
            __command = mixInArg( __command, "--host", _host );
        }

        // mode is passed on as given; this method does not check its value.
        if ( isSet( _mode ) )
        {
            __command = mixInArg( __command, "--mode", _mode );
        }

        if ( isSet( _output ) )
        {
            __command = mixInArg( __command, "--output", _output );
        }

        if ( isSet( _password ) )
        {
            __command = mixInArg( __command, "--password", _password );
        }

        // source and extensions carry the user's text unchanged as option values.
        if ( isSet( _source ) )
        {
            __command = mixInArg( __command, "--source", _source );
        }

        // synchronous is a switch like help: it is added with a null value only for "true" in any
        // case.
        if ( isSet( _synchronous ) && _synchronous.equalsIgnoreCase( "true" ) )
        {
            __command = mixInArg( __command, "--synchronous", null );
        }

        if ( isSet( _user ) )
        {
            __command = mixInArg( __command, "--user", _user );
        }

        // The base class receives the full command built above.
        super.run( __command );
    }
}
