/*
 * Maven goal that lists alert recipients by passing its configuration to the remote console
 * command list-alert-recipients. Maven injects the annotated string fields. execute first hands a
 * table of short option names to the inherited unmapped-parameter check, then calls run with the
 * bare command name. The overridden run appends one long option per set field, in a fixed order,
 * and passes the finished command line to the superclass run. The help and recursively fields
 * become options without a value; every other field is sent with its text as the option value.
 */
package com.sap.core.sdk.cmd.mojo.monitoring;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Goal which allows listing of alert recipients based on parameters provided.,<br/><br/>list-alert-recipients command
 *
 * <br/><b>Examples:</b>
 * <br/>&nbsp;list-alert-recipients -u j2ee_admin -p password -h localhost  
 * <br/>&nbsp;  list alert recipients for all components in all accounts and applications 
 * <br/>&nbsp;list-alert-recipients -u j2ee_admin -p password -h localhost -a Provider -b app -R
 * <br/>&nbsp;  list alert recipients for all components in Provider account and app application
 * <br/>Invocation example:
 * <br/>&nbsp;<pre>mvn com.sap.core.cloud:sdk-maven-plugin:list-alert-recipients [other maven-plugin parameters]</pre>
 */

@Mojo(name = "list-alert-recipients", threadSafe = false, requiresProject = false )
public class ListAlertRecipientsMojo
    extends AbstractRemoteConsoleCommandMojo
{
    /**
     * Name of the account
     */
    @Parameter( alias = "account", readonly = false, required=false)
    public String _account;
    /**
     * Application name
     */
    @Parameter( alias = "application", readonly = false, required=false)
    public String _application;
    /**
     * Name of the component
     */
    @Parameter( alias = "component", readonly = false, required=false)
    protected String _component;
    /**
     * Prints usage
     */
    @Parameter( alias = "help", readonly = false, required=false)
    protected String _help;
    /**
     * Remote host on which the target JVM runs
     */
    @Parameter( alias = "host", readonly = false, required=false)
    public String _host;
    /**
     * Standard output
     */
    @Parameter( alias = "output", readonly = false, required=false)
    protected String _output;
    /**
     * Login password
     */
    @Parameter( alias = "password", readonly = false, required=false)
    public String _password;
    /**
     * List alert recipients for components recursively
     */
    @Parameter( alias = "recursively", readonly = false, required=false)
    public String _recursively;
    /**
     * Login name
     */
    @Parameter( alias = "user", readonly = false, required=false)
    public String _user;

    /**
     * Setters store the raw string with no trimming or checking. The flag fields keep their text
     * form until run tests them against "true".
     */
    private void setAccount( String account )
    {
        _account = account;
    }

    private void setApplication( String application )
    {
        _application = application;
    }

    private void setComponent( String component )
    {
        _component = component;
    }

    private void setHelp( String help )
    {
        _help = help;
    }

    private void setHost( String host )
    {
        _host = host;
    }

    private void setOutput( String output )
    {
        _output = output;
    }

    private void setPassword( String password )
    {
        _password = password;
    }

    private void setRecursively( String recursively )
    {
        _recursively = recursively;
    }

    private void setUser( String user )
    {
        _user = user;
    }

    /**
     * The configuration check runs before anything is built. run then starts from the command name
     * alone and adds options to it.
     */
    public void execute()
        throws MojoExecutionException, MojoFailureException
    {
        checkConfiguration();
        run( "list-alert-recipients" );
    }

    private void checkConfiguration()
    {
        // Keys are short option names with their leading dashes removed; values are the long
        // parameter names the fields are bound to.
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
        // The regex -* matches the run of dashes at the start, so "-a" yields the key "a".
        alternateParameterToConfigKeyMap.put( "-a".replaceFirst( "-*", "" ), "account" );
        alternateParameterToConfigKeyMap.put( "-b".replaceFirst( "-*", "" ), "application" );
        alternateParameterToConfigKeyMap.put( "-c".replaceFirst( "-*", "" ), "component" );
        alternateParameterToConfigKeyMap.put( "-?".replaceFirst( "-*", "" ), "help" );
        // "--?" also reduces to "?", the same key as the line above. This put replaces that entry
        // with the same value, so the map holds one help entry.
        alternateParameterToConfigKeyMap.put( "--?".replaceFirst( "-*", "" ), "help" );
        alternateParameterToConfigKeyMap.put( "-h".replaceFirst( "-*", "" ), "host" );
        alternateParameterToConfigKeyMap.put( "-p".replaceFirst( "-*", "" ), "password" );
        alternateParameterToConfigKeyMap.put( "-R".replaceFirst( "-*", "" ), "recursively" );
        // Both dashes are stripped but the trailing space stays, so the key stored here is
        // "recursively " with the space.
        alternateParameterToConfigKeyMap.put( "--recursively ".replaceFirst( "-*", "" ), "recursively" );
        alternateParameterToConfigKeyMap.put( "-u".replaceFirst( "-*", "" ), "user" );
        // The inherited check receives this table of aliases.
        checkConfigurationForUnmappedParameters( alternateParameterToConfigKeyMap );
    }

    /**
     * Each isSet guard adds one option, and the string returned by mixInArg is assigned back, so
     * later options build on earlier ones. For example, with only account set to Provider, a
     * single --account option carrying Provider is mixed into list-alert-recipients.
     */
    @Override
    protected void run( String cmdLine )
        throws MojoExecutionException
    {
        if ( isSet( _account ) )
        {
            cmdLine = mixInArg( cmdLine, "--account", _account );
        }
        if ( isSet( _application ) )
        {
            cmdLine = mixInArg( cmdLine, "--application", _application );
        }
        if ( isSet( _component ) )
        {
            cmdLine = mixInArg( cmdLine, "--component", _component );
        }
        // Help is added only when its text equals "true", ignoring case; values such as "yes" or
        // "1" add nothing. The null argument means the option carries no value.
        if ( isSet( _help ) && _help.equalsIgnoreCase( "true" ) )
        {
            cmdLine = mixInArg( cmdLine, "--help", null );
        }
        if ( isSet( _host ) )
        {
            cmdLine = mixInArg( cmdLine, "--host", _host );
        }
        if ( isSet( _output ) )
        {
            cmdLine = mixInArg( cmdLine, "--output", _output );
        }
        if ( isSet( _password ) )
        {
            cmdLine = mixInArg( cmdLine, "--password", _password );
        }
        // Same rule as help. The long name passed here keeps the trailing space, matching the
        // table in checkConfiguration.
        if ( isSet( _recursively ) && _recursively.equalsIgnoreCase( "true" ) )
        {
            cmdLine = mixInArg( cmdLine, "--recursively ", null );
        }
        if ( isSet( _user ) )
        {
            cmdLine = mixInArg( cmdLine, "--user", _user );
        }
        // The completed command line is handed to the inherited run.
        super.run( cmdLine );
    }
}
