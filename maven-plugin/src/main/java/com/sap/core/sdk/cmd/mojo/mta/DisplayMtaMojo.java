/*
 * Implements the Maven goal "display-mta", which converts its optional string parameters into
 * command-line options and runs the result through the inherited remote console runner. execute
 * first hands a map of short option aliases to the inherited unmapped-parameter check, then calls
 * the overridden run. run starts from the goal name, appends an option for each set field in a
 * fixed order, and calls super.run. The fields, filled by Maven before execute, carry all state
 * between these steps.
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
 * No project is required to run this goal, and threadSafe = false marks it for a Maven warning in
 * parallel builds. Each parameter is optional and may be null.
 */
@Mojo( name = "display-mta", requiresProject = false, threadSafe = false )
public class DisplayMtaMojo extends AbstractRemoteConsoleCommandMojo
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

    /** The parameter "id" */
    @Parameter( alias = "id", readonly = false, required = false )
    public String _id;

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
    private void setUser( String param )
    {
        this._user = param;
    }

    /**
     * @see org.apache.maven.plugin.Mojo#execute()
     */
    public void execute() throws MojoExecutionException, MojoFailureException
    {
        // Checking happens before run so that no command is built until the aliases have been
        // examined.
        checkConfiguration();

        run( "display-mta" );
    }

    /**
     * validate parameter configuration
     */
    private void checkConfiguration()
    {
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
        {
            // The regex "-*" strips leading dashes from each key, so "-a" is stored as "a" and
            // mapped to "account".
            alternateParameterToConfigKeyMap.put( "-a".replaceFirst( "-*", "" ), "account" );
            alternateParameterToConfigKeyMap.put( "-?".replaceFirst( "-*", "" ), "help" );
            // "--?" reduces to the same key "?" as "-?", so this put overwrites it with the same
            // value.
            alternateParameterToConfigKeyMap.put( "--?".replaceFirst( "-*", "" ), "help" );
            alternateParameterToConfigKeyMap.put( "-h".replaceFirst( "-*", "" ), "host" );
            alternateParameterToConfigKeyMap.put( "-i".replaceFirst( "-*", "" ), "id" );
            alternateParameterToConfigKeyMap.put( "-p".replaceFirst( "-*", "" ), "password" );
            alternateParameterToConfigKeyMap.put( "-u".replaceFirst( "-*", "" ), "user" );
        }
        checkConfigurationForUnmappedParameters( alternateParameterToConfigKeyMap );
    }

    @Override
    protected void run( final String command ) throws MojoExecutionException
    {

        String __command = command;

        // Each option is appended only when isSet passes, in this order. For example, with id
        // "my.mta" and host "h1", the command becomes "display-mta" mixed with "--host" and "h1",
        // then with "--id" and "my.mta".
        if ( isSet( _account ) )
        {
            __command = mixInArg( __command, "--account", _account );
        }

        // help is a switch. It is added with a null value only when the text equals "true"
        // ignoring case, and isSet guards the call to equalsIgnoreCase.
        if ( isSet( _help ) && _help.equalsIgnoreCase( "true" ) )
        {
            __command = mixInArg( __command, "--help", null );
        }

        if ( isSet( _host ) )
        {
            __command = mixInArg( __command, "--host", _host );
        }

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

        if ( isSet( _user ) )
        {
            __command = mixInArg( __command, "--user", _user );
        }

        // The base class runs the command with all the options appended.
        super.run( __command );
    }
}
