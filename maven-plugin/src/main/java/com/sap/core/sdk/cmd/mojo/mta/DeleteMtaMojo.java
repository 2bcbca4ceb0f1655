/*
 * Implements the Maven goal "delete-mta", which turns its optional string parameters into
 * command-line options and hands the finished command to the inherited remote console runner.
 * execute first gives the inherited unmapped-parameter check a table of short option aliases. It
 * then calls the overridden run, which starts from the goal name, appends one option for each
 * parameter that is set, in a fixed order, and delegates to super.run. The parameter fields are
 * the only state these steps share, and Maven fills them before execute runs.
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
 * requiresProject = false lets the goal run without a POM, and threadSafe = false makes Maven warn
 * when the goal is used in a parallel build. Each parameter is declared with required = false, so
 * any field may still be null when execute starts.
 */
@Mojo( name = "delete-mta", requiresProject = false, threadSafe = false )
public class DeleteMtaMojo extends AbstractRemoteConsoleCommandMojo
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
        // Validation comes before run, so the alias check happens before any command is built or
        // sent.
        checkConfiguration();

        run( "delete-mta" );
    }

    /**
     * validate parameter configuration
     */
    private void checkConfiguration()
    {
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
        {
            // The regex "-*" matches the run of dashes at the start of each key, so replaceFirst
            // strips them: "-a" becomes "a". The map therefore goes from a bare short alias to the
            // parameter name it stands for.
            alternateParameterToConfigKeyMap.put( "-a".replaceFirst( "-*", "" ), "account" );
            alternateParameterToConfigKeyMap.put( "-?".replaceFirst( "-*", "" ), "help" );
            // "--?" also strips to "?", so this put replaces the key from the line above with the
            // same value, and the map keeps a single "?" entry.
            alternateParameterToConfigKeyMap.put( "--?".replaceFirst( "-*", "" ), "help" );
            alternateParameterToConfigKeyMap.put( "-h".replaceFirst( "-*", "" ), "host" );
            alternateParameterToConfigKeyMap.put( "-i".replaceFirst( "-*", "" ), "id" );
            alternateParameterToConfigKeyMap.put( "-p".replaceFirst( "-*", "" ), "password" );
            alternateParameterToConfigKeyMap.put( "-y".replaceFirst( "-*", "" ), "synchronous" );
            alternateParameterToConfigKeyMap.put( "-u".replaceFirst( "-*", "" ), "user" );
        }
        // The map is used only for this call and is not kept on the instance.
        checkConfigurationForUnmappedParameters( alternateParameterToConfigKeyMap );
    }

    @Override
    protected void run( final String command ) throws MojoExecutionException
    {

        String __command = command;

        // Each option is appended only when its field passes isSet, in the order written here. For
        // example, with account "dev" and synchronous "TRUE", the command goes from "delete-mta"
        // through mixInArg with "--account" and "dev", then through mixInArg with "--synchronous"
        // and null.
        if ( isSet( _account ) )
        {
            __command = mixInArg( __command, "--account", _account );
        }

        // help acts as a switch. It is added with a null value only when the text equals "true"
        // ignoring case, so "false", "yes" or "1" add nothing. isSet is tested first, and
        // equalsIgnoreCase is reached only when that test passes.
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

        // synchronous follows the same switch rule as help: only "true" in any letter case adds
        // it.
        if ( isSet( _synchronous ) && _synchronous.equalsIgnoreCase( "true" ) )
        {
            __command = mixInArg( __command, "--synchronous", null );
        }

        if ( isSet( _user ) )
        {
            __command = mixInArg( __command, "--user", _user );
        }

        // The base class runs the assembled command, not the bare goal name it was handed.
        super.run( __command );
    }
}
