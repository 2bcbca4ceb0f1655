package com.sap.core.sdk.cmd.mojo.monitoring;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Goal which allows setting email as an alert recipient.,<br/><br/>set-alert-recipients command
 *
 * <br/><b>Examples:</b>
 * <br/>&nbsp;set-alert-recipients -u j2ee_admin -p password -h localhost -a Provider -b app -e &lt;email&gt;
 * <br/>&nbsp;  specify email as an alert recipient for all components in all applications for Provider account
 * <br/>&nbsp;set-alert-recipients -u j2ee_admin -p password -h localhost -a Provider -b app -c component1,component2 -e &lt;email&gt;
 * <br/>&nbsp;  specify email as an alert recipient for app/component1 and app/component2
 * <br/>&nbsp;set-alert-recipients -u j2ee_admin -p password -h localhost -a Provider -b app -c component1,component2 -e &lt;email&gt; -w
 * <br/>&nbsp;  overwrite existing email with new one in app/component1, app/component2
 * <br/>Invocation example:
 * <br/>&nbsp;<pre>mvn com.sap.core.cloud:sdk-maven-plugin:set-alert-recipients [other maven-plugin parameters]</pre>
 */

@Mojo(name = "set-alert-recipients", threadSafe = false, requiresProject = false )
public class SetAlertRecipientsMojo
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
     * Email address
     */
    @Parameter( alias = "email", readonly = false, required=false)
    public String _email;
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
     * Whether to allow overwrite of the existing alert email address
     */
    @Parameter( alias = "overwrite", readonly = false, required=false)
    public String _overwrite;
    /**
     * Login password
     */
    @Parameter( alias = "password", readonly = false, required=false)
    public String _password;
    /**
     * Login name
     */
    @Parameter( alias = "user", readonly = false, required=false)
    public String _user;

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

    private void setEmail( String email )
    {
        _email = email;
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

    private void setOverwrite( String overwrite )
    {
        _overwrite = overwrite;
    }

    private void setPassword( String password )
    {
        _password = password;
    }

    private void setUser( String user )
    {
        _user = user;
    }

    public void execute()
        throws MojoExecutionException, MojoFailureException
    {
        // The configuration is checked before any command line is built or run.
        checkConfiguration();
        // The command text matches the goal name in the Mojo annotation.
        run( "set-alert-recipients" );
    }

    private void checkConfiguration()
    {
        // Maps each short console option, stripped of its dashes, to the name of the matching
        // plugin parameter, including "e" for email and "w" for overwrite.
        Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
        // replaceFirst with the pattern "-*" removes the leading run of dashes, so "-a" becomes
        // "a" and "--?" becomes "?".
        alternateParameterToConfigKeyMap.put( "-a".replaceFirst( "-*", "" ), "account" );
        alternateParameterToConfigKeyMap.put( "-b".replaceFirst( "-*", "" ), "application" );
        alternateParameterToConfigKeyMap.put( "-c".replaceFirst( "-*", "" ), "component" );
        alternateParameterToConfigKeyMap.put( "-e".replaceFirst( "-*", "" ), "email" );
        alternateParameterToConfigKeyMap.put( "-?".replaceFirst( "-*", "" ), "help" );
        // "--?" also reduces to "?". The put replaces the earlier help entry with the same value,
        // so the map keeps one "?" key.
        alternateParameterToConfigKeyMap.put( "--?".replaceFirst( "-*", "" ), "help" );
        // "h" stands for host here; help is reached only through "?".
        alternateParameterToConfigKeyMap.put( "-h".replaceFirst( "-*", "" ), "host" );
        // Entry order does not matter in this map, so "w" placed before "p" has no effect on the
        // lookup.
        alternateParameterToConfigKeyMap.put( "-w".replaceFirst( "-*", "" ), "overwrite" );
        alternateParameterToConfigKeyMap.put( "-p".replaceFirst( "-*", "" ), "password" );
        alternateParameterToConfigKeyMap.put( "-u".replaceFirst( "-*", "" ), "user" );
        checkConfigurationForUnmappedParameters( alternateParameterToConfigKeyMap );
    }

    /**
     * Builds the console command line from every parameter for which isSet holds, in the order the
     * fields are declared, then hands it to the base class.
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
        if ( isSet( _email ) )
        {
            cmdLine = mixInArg( cmdLine, "--email", _email );
        }
        // Help is a switch. Only the value "true", in any letter case, adds it; "false", "yes" or
        // any other text leaves it out.
        if ( isSet( _help ) && _help.equalsIgnoreCase( "true" ) )
        {
            // A switch takes no value, so null is passed in its place.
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
        // Overwrite is a switch with the same rule. Any value other than a case-insensitive "true"
        // leaves it out, and the option is mixed in without the given value.
        if ( isSet( _overwrite ) && _overwrite.equalsIgnoreCase( "true" ) )
        {
            cmdLine = mixInArg( cmdLine, "--overwrite", null );
        }
        if ( isSet( _password ) )
        {
            cmdLine = mixInArg( cmdLine, "--password", _password );
        }
        if ( isSet( _user ) )
        {
            cmdLine = mixInArg( cmdLine, "--user", _user );
        }
        super.run( cmdLine );
    }
}
