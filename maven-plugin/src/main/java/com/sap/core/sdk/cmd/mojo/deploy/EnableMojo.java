package com.sap.core.sdk.cmd.mojo.deploy;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Enables an application (with optional components).
 * 
 * This goal is wrapper for the remote "enable" command.
 */
@Mojo( name = "enable", requiresProject = false, threadSafe = false )
public class EnableMojo extends AbstractRemoteConsoleCommandMojo
{
	
    /**
     * The application account
     */
    @Parameter( alias="account", readonly = false, required = false )
    public java.lang.String _account;

    /**
     * Sets "account" parameter for the remote console command.
     */
    @SuppressWarnings( "unused" )
    private void setAccount( final String value )
    {
    	_account = value;
    }

    @Parameter( alias="appliance", readonly = false, required = false )
    protected String _appliance;

    /**
     * Sets "appliance" parameter for the remote console command.
     */
    @SuppressWarnings( "unused" )
    private void setAppliance( final String value )
    {
    	_appliance = value;
    }

    /**
     * Specifies the name of a service instance.
     */
    @Parameter( alias="application", readonly = false, required = false )
    public java.lang.String _application;

    /**
     * Sets "application" parameter for the remote console command.
     */
    @SuppressWarnings( "unused" )
    private void setApplication( final String value )
    {
    	_application = value;
    }

    /**
     * The unique IDs of the application processes.
     */
    @Parameter( alias="applicationProcessId", readonly = false, required = false )
    public java.lang.String _applicationProcessId;

    /**
     * Sets "applicationProcessId" parameter for the remote console command.
     */
    @SuppressWarnings( "unused" )
    private void setApplicationProcessId( final String value )
    {
    	_applicationProcessId = value;
    }

    @Parameter( alias="component", readonly = false, required = false )
    protected String _component;

    /**
     * Sets "component" parameter for the remote console command.
     */
    @SuppressWarnings( "unused" )
    private void setComponent( final String value )
    {
    	_component = value;
    }

    /**
     * Read as a switch in run, not passed on as a value.
     */
    @Parameter( alias="help", readonly = false, required = false )
    protected String _help;

    /**
     * Sets "help" parameter for the remote console command.
     */
    @SuppressWarnings( "unused" )
    private void setHelp( final String value )
    {
    	_help = value;
    }

    /**
     * The host
     */
    @Parameter( alias="host", readonly = false, required = false )
    public java.lang.String _host;

    /**
     * Sets "host" parameter for the remote console command.
     */
    @SuppressWarnings( "unused" )
    private void setHost( final String value )
    {
    	_host = value;
    }

    @Parameter( alias="output", readonly = false, required = false )
    protected String _output;

    /**
     * Sets "output" parameter for the remote console command.
     */
    @SuppressWarnings( "unused" )
    private void setOutput( final String value )
    {
    	_output = value;
    }

    /**
     * The password of the application account.
     */
    @Parameter( alias="password", readonly = false, required = false )
    public java.lang.String _password;

    /**
     * Sets "password" parameter for the remote console command.
     */
    @SuppressWarnings( "unused" )
    private void setPassword( final String value )
    {
    	_password = value;
    }

    @Parameter( alias="space", readonly = false, required = false )
    protected String _space;

    /**
     * Sets "space" parameter for the remote console command.
     */
    @SuppressWarnings( "unused" )
    private void setSpace( final String value )
    {
    	_space = value;
    }

    @Parameter( alias="tenant", readonly = false, required = false )
    protected String _tenant;

    /**
     * Sets "tenant" parameter for the remote console command.
     */
    @SuppressWarnings( "unused" )
    private void setTenant( final String value )
    {
    	_tenant = value;
    }

    /**
     * The user of the application account.
     */
    @Parameter( alias="user", readonly = false, required = false )
    public java.lang.String _user;

    /**
     * Sets "user" parameter for the remote console command.
     */
    @SuppressWarnings( "unused" )
    private void setUser( final String value )
    {
    	_user = value;
    }
    
    /**
     * {@inheritDoc}
     * 
	 * @throws MojoExecutionException
	 * @throws MojoFailureException
	 */
    public void execute() throws MojoExecutionException, MojoFailureException
    {
		// Runs before the command is built, so the configuration check happens before anything is
		// sent to the remote console.
		checkConfiguration();
    	// The goal name is the command verb; run adds one long option for each parameter that is
    	// set.
    	run( "enable" );
    }
    
    /**
     * Checks for unmapped configuration properties.
     */
    private void checkConfiguration()
	{
		// Keys are option spellings with their leading dashes removed; values are the
		// configuration keys they stand for. An option whose long form already equals its key,
		// such as --account or --space, needs no entry.
		final Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		
		// replaceFirst with the pattern "-*" removes only the leading run of dashes, so "-a"
		// becomes "a" and "--?" becomes "?".
		alternateParameterToConfigKeyMap.put( "-a".replaceFirst( "-*", "" ), "account" );
		alternateParameterToConfigKeyMap.put( "-b".replaceFirst( "-*", "" ), "application" );
		alternateParameterToConfigKeyMap.put( "-i".replaceFirst( "-*", "" ), "applicationProcessId" );
		// Listed because the stripped long form "application-process-id" differs from the key
		// "applicationProcessId".
		alternateParameterToConfigKeyMap.put( "--application-process-id".replaceFirst( "-*", "" ), "applicationProcessId" );
		alternateParameterToConfigKeyMap.put( "-c".replaceFirst( "-*", "" ), "component" );
		// "-?" and "--?" both strip to "?", so the second put replaces the first with the same
		// value "help".
		alternateParameterToConfigKeyMap.put( "-?".replaceFirst( "-*", "" ), "help" );
		alternateParameterToConfigKeyMap.put( "--?".replaceFirst( "-*", "" ), "help" );
		alternateParameterToConfigKeyMap.put( "-h".replaceFirst( "-*", "" ), "host" );
		alternateParameterToConfigKeyMap.put( "-p".replaceFirst( "-*", "" ), "password" );
		alternateParameterToConfigKeyMap.put( "-t".replaceFirst( "-*", "" ), "tenant" );
		alternateParameterToConfigKeyMap.put( "-u".replaceFirst( "-*", "" ), "user" );
		
		// This map is the only input to the check, so it must cover every alternate spelling of
		// this goal's parameters.
		checkConfigurationForUnmappedParameters( alternateParameterToConfigKeyMap );
	}

    /**
     * {@inheritDoc}
     * 
     * @throws MojoExecutionException
     */
	@Override
	protected void run( String command ) throws MojoExecutionException
	{
    	
       	// Each mixInArg call receives the result of the previous one, so the options build up in
       	// the order of these blocks, starting from "enable".
       	if ( this.<String>isSet( _account ) )
    	{
    		command = mixInArg( command, "--account", _account );
    	}

       	
       	if ( this.<String>isSet( _appliance ) )
    	{
    		command = mixInArg( command, "--appliance", _appliance );
    	}

       	
       	if ( this.<String>isSet( _application ) )
    	{
    		command = mixInArg( command, "--application", _application );
    	}

       	if ( this.<String>isSet( _applicationProcessId ) )
    	{
    		command = mixInArg( command, "--application-process-id", _applicationProcessId );
    	}

       	
       	if ( this.<String>isSet( _component ) )
    	{
    		command = mixInArg( command, "--component", _component );
    	}

       	
       	if ( this.<String>isSet( _help ) )
    	{
    		// Only "true", in any letter case, adds --help, and it carries no value; "false",
    		// "yes" or any other string adds nothing.
    		if ( _help.equalsIgnoreCase( "true" ) )
    		{
        		command = mixInArg( command, "--help", null );
    		}
    	}

       	
       	if ( this.<String>isSet( _host ) )
    	{
    		command = mixInArg( command, "--host", _host );
    	}

       	
       	if ( this.<String>isSet( _output ) )
    	{
    		command = mixInArg( command, "--output", _output );
    	}

       	
       	if ( this.<String>isSet( _password ) )
    	{
    		command = mixInArg( command, "--password", _password );
    	}

       	
       	if ( this.<String>isSet( _space ) )
    	{
    		command = mixInArg( command, "--space", _space );
    	}

       	
       	if ( this.<String>isSet( _tenant ) )
    	{
    		command = mixInArg( command, "--tenant", _tenant );
    	}

       	
       	if ( this.<String>isSet( _user ) )
    	{
    		command = mixInArg( command, "--user", _user );
    	}

       	
		// The base class receives the whole string: the verb plus every option added above.
		super.run( command );
	}
	
}
