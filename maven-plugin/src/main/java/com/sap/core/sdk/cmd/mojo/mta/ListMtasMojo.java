/*
 * Implements the Maven goal "list-mtas", which translates optional string parameters into
 * command-line options for the inherited remote console runner. execute hands a map of short and
 * long option aliases to the inherited unmapped-parameter check, then calls the overridden run.
 * run appends options to the goal name in a fixed order and delegates to super.run. The parameter
 * fields, filled by Maven before execute, carry the state between these steps.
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
 * The goal runs without a project and is marked not thread-safe for parallel Maven builds. No
 * parameter is required, so fields may be null.
 */
@Mojo( name = "list-mtas", requiresProject = false, threadSafe = false )
public class ListMtasMojo extends AbstractRemoteConsoleCommandMojo
{

    /** The parameter "account" */
    @Parameter( alias = "account", readonly = false, required = false )
    public String _account;

    /** The parameter "availableForSubscription" */
    @Parameter( alias = "availableForSubscription", readonly = false, required = false )
    public String _availableForSubscription;

    /** The parameter "help" */
    @Parameter( alias = "help", readonly = false, required = false )
    protected String _help;

    /** The parameter "host" */
    @Parameter( alias = "host", readonly = false, required = false )
    public String _host;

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
    private void setAvailableForSubscription( String param )
    {
        this._availableForSubscription = param;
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
        // The alias check runs before the command is assembled.
        checkConfiguration();

        run( "list-mtas" );
    }

    /**
     * validate parameter configuration
     */
    private void checkConfiguration()
    {
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
        {
            // The regex "-*" removes leading dashes, so "-a" is stored as "a".
            alternateParameterToConfigKeyMap.put( "-a".replaceFirst( "-*", "" ), "account" );
            // This long form loses both dashes and is stored as "available-for-subscription".
            alternateParameterToConfigKeyMap
                .put( "--available-for-subscription".replaceFirst( "-*", "" ), "availableForSubscription" );
            alternateParameterToConfigKeyMap.put( "-?".replaceFirst( "-*", "" ), "help" );
            // "--?" and "-?" both become "?", so this put overwrites the previous "help" entry
            // with the same value.
            alternateParameterToConfigKeyMap.put( "--?".replaceFirst( "-*", "" ), "help" );
            alternateParameterToConfigKeyMap.put( "-h".replaceFirst( "-*", "" ), "host" );
            alternateParameterToConfigKeyMap.put( "-p".replaceFirst( "-*", "" ), "password" );
            alternateParameterToConfigKeyMap.put( "-u".replaceFirst( "-*", "" ), "user" );
        }
        checkConfigurationForUnmappedParameters( alternateParameterToConfigKeyMap );
    }

    @Override
    protected void run( final String command ) throws MojoExecutionException
    {

        String __command = command;

        // Options are appended in this order, each only when its field passes isSet. For example,
        // with account "dev" and availableForSubscription "True", the command becomes "list-mtas"
        // mixed with "--account" and "dev", then with "--available-for-subscription" and null.
        if ( isSet( _account ) )
        {
            __command = mixInArg( __command, "--account", _account );
        }

        // This option is a switch. Only "true", ignoring case, adds it, and values such as "false"
        // or "yes" leave it out.
        if ( isSet( _availableForSubscription ) && _availableForSubscription.equalsIgnoreCase( "true" ) )
        {
            __command = mixInArg( __command, "--available-for-subscription", null );
        }

        // help follows the same switch rule, with isSet guarding equalsIgnoreCase.
        if ( isSet( _help ) && _help.equalsIgnoreCase( "true" ) )
        {
            __command = mixInArg( __command, "--help", null );
        }

        if ( isSet( _host ) )
        {
            __command = mixInArg( __command, "--host", _host );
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

        // The base class receives the command with every selected option appended.
        super.run( __command );
    }
}
