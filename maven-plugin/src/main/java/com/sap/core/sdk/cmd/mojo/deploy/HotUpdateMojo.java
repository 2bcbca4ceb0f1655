/*
 * Builds the argument string for the remote "hot-update" console command from the goal's
 * configured fields and passes it to the inherited runner. Maven fills each underscore field
 * through its @Parameter alias, and execute first runs checkConfiguration, which maps
 * dash-stripped short option names to configuration keys for the inherited unmapped-parameter
 * check. Then run appends each field that isSet accepts, in a fixed order, through mixInArg. Six
 * fields are on/off flags that add a bare option only when their text equals "true" in any case.
 */
package com.sap.core.sdk.cmd.mojo.deploy;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Hot updates an existing application.
 * 
 * This goal is wrapper for the remote "hot-update" command.
 */
@Mojo( name = "hot-update", requiresProject = false, threadSafe = false )
public class HotUpdateMojo extends AbstractRemoteConsoleCommandMojo
{
	 
    /**
     * The alias lets plugin configuration use the key "account" rather than the underscored field
     * name; every other field here follows the same pattern.
     */
    @Parameter( alias="account", readonly=false, required = false )
    public String _account;

    /**
     * Sets "account" parameter for the remote console command.
     */
    @SuppressWarnings( "unused" )
    private void setAccount( final String value )
    {
    	_account = value;
    }
    
       
    @Parameter( alias="appliance", readonly=false, required = false )
    protected String _appliance;

    /**
     * Sets "appliance" parameter for the remote console command.
     */
    @SuppressWarnings( "unused" )
    private void setAppliance( final String value )
    {
    	_appliance = value;
    }
    
       
    @Parameter( alias="application", readonly=false, required = false )
    public String _application;

    /**
     * Sets "application" parameter for the remote console command.
     */
    @SuppressWarnings( "unused" )
    private void setApplication( final String value )
    {
    	_application = value;
    }
    
       
    /**
     * Flag field: run adds a bare "--az" only when the value is "true" in any case, and any other
     * text adds nothing. It has no short-form entry in checkConfiguration.
     */
    @Parameter( alias="az", readonly=false, required = false )
    protected String _az;

    /**
     * Sets "az" parameter for the remote console command.
     */
    @SuppressWarnings( "unused" )
    private void setAz( final String value )
    {
    	_az = value;
    }
    
       
    @Parameter( alias="component", readonly=false, required = false )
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
     * Passed through as the value of "--connections" with no check on its content. Like appliance,
     * output, space and strategy, it has no short-form entry in checkConfiguration.
     */
    @Parameter( alias="connections", readonly=false, required = false )
    public String _connections;

    /**
     * Sets "connections" parameter for the remote console command.
     */
    @SuppressWarnings( "unused" )
    private void setConnections( final String value )
    {
    	_connections = value;
    }
    
   
    /**
     * Flag field that can be reached through the short form "ds". A value of "false" and an unset
     * value both leave "--delta" off the command.
     */
    @Parameter( alias="delta", readonly=false, required = false )
    public String _delta;

    /**
     * Sets "delta" parameter for the remote console command.
     */
    @SuppressWarnings( "unused" )
    private void setDelta( final String value )
    {
    	_delta = value;
    }
    
       
    @Parameter( alias="help", readonly=false, required = false )
    protected String _help;

    /**
     * Sets "help" parameter for the remote console command.
     */
    @SuppressWarnings( "unused" )
    private void setHelp( final String value )
    {
    	_help = value;
    }
    
       
    @Parameter( alias="host", readonly=false, required = false )
    public String _host;

    /**
     * Sets "host" parameter for the remote console command.
     */
    @SuppressWarnings( "unused" )
    private void setHost( final String value )
    {
    	_host = value;
    }
    
       
    @Parameter( alias="output", readonly=false, required = false )
    protected String _output;

    /**
     * Sets "output" parameter for the remote console command.
     */
    @SuppressWarnings( "unused" )
    private void setOutput( final String value )
    {
    	_output = value;
    }
    
       
    @Parameter( alias="password", readonly=false, required = false )
    public String _password;

    /**
     * Sets "password" parameter for the remote console command.
     */
    @SuppressWarnings( "unused" )
    private void setPassword( final String value )
    {
    	_password = value;
    }
    
   
    /**
     * Flag field; its long option name is also registered, stripped of dashes, in
     * checkConfiguration.
     */
    @Parameter( alias="registerDomainGbaas", readonly=false, required = false )
    protected String _registerDomainGbaas;

    /**
     * Sets "registerDomainGbaas" parameter for the remote console command.
     */
    @SuppressWarnings( "unused" )
    private void setRegisterDomainGbaas( final String value )
    {
    	_registerDomainGbaas = value;
    }
    
       
    @Parameter( alias="source", readonly=false, required = false )
    public String _source;

    /**
     * Sets "source" parameter for the remote console command.
     */
    @SuppressWarnings( "unused" )
    private void setSource( final String value )
    {
    	_source = value;
    }
    
       
    @Parameter( alias="space", readonly=false, required = false )
    protected String _space;

    /**
     * Sets "space" parameter for the remote console command.
     */
    @SuppressWarnings( "unused" )
    private void setSpace( final String value )
    {
    	_space = value;
    }
    
       
    @Parameter( alias="strategy", readonly=false, required = false )
    public String _strategy;

    /**
     * Sets "strategy" parameter for the remote console command.
     */
    @SuppressWarnings( "unused" )
    private void setStrategy( final String value )
    {
    	_strategy = value;
    }
    
       
    /**
     * Flag field with two short forms, "y" and "sync", both mapped to this key.
     */
    @Parameter( alias="synchronous", readonly=false, required = false )
    public String _synchronous;

    /**
     * Sets "synchronous" parameter for the remote console command.
     */
    @SuppressWarnings( "unused" )
    private void setSynchronous( final String value )
    {
    	_synchronous = value;
    }
    
   
    /**
     * Flag field; setting both this and registerDomainGbaas to "true" adds both options, since run
     * does not treat them as exclusive.
     */
    @Parameter( alias="unregisterDomainGbaas", readonly=false, required = false )
    protected String _unregisterDomainGbaas;

    /**
     * Sets "unregisterDomainGbaas" parameter for the remote console command.
     */
    @SuppressWarnings( "unused" )
    private void setUnregisterDomainGbaas( final String value )
    {
    	_unregisterDomainGbaas = value;
    }
    
   
    @Parameter( alias="user", readonly=false, required = false )
    public String _user;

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
		// The check runs before run builds anything, so the command string is assembled only after
		// checkConfiguration returns.
		checkConfiguration();
    	run( "hot-update" );
    }
    
    /**
     * Checks for unmapped configuration properties.
     */
    private void checkConfiguration()
	{
		// Keys are alternate option names without leading dashes, and values are the configuration
		// keys they stand for. Several keys may share one value, as "?" and "y"/"sync" do.
		final Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		
		// The regex "-*" first matches at index 0 and greedily takes the whole leading run of
		// dashes, so "-a" becomes "a" and "--register-domain-gbaas" becomes
		// "register-domain-gbaas". Dashes inside the name are kept.
		alternateParameterToConfigKeyMap.put( "-a".replaceFirst( "-*", "" ), "account" );
		alternateParameterToConfigKeyMap.put( "-b".replaceFirst( "-*", "" ), "application" );
		alternateParameterToConfigKeyMap.put( "-c".replaceFirst( "-*", "" ), "component" );
		// Stripping "-ds" yields the key "ds", which is distinct from the "s" key used for source.
		alternateParameterToConfigKeyMap.put( "-ds".replaceFirst( "-*", "" ), "delta" );
		alternateParameterToConfigKeyMap.put( "-?".replaceFirst( "-*", "" ), "help" );
		// "--?" and "-?" both reduce to "?", so this put replaces the previous entry with the same
		// value and the map holds one "?" key.
		alternateParameterToConfigKeyMap.put( "--?".replaceFirst( "-*", "" ), "help" );
		alternateParameterToConfigKeyMap.put( "-h".replaceFirst( "-*", "" ), "host" );
		alternateParameterToConfigKeyMap.put( "-p".replaceFirst( "-*", "" ), "password" );
		alternateParameterToConfigKeyMap.put( "--register-domain-gbaas".replaceFirst( "-*", "" ), "registerDomainGbaas" );
		alternateParameterToConfigKeyMap.put( "-s".replaceFirst( "-*", "" ), "source" );
		alternateParameterToConfigKeyMap.put( "-y".replaceFirst( "-*", "" ), "synchronous" );
		// "-sync" reduces to "sync", a second key for synchronous alongside "y".
		alternateParameterToConfigKeyMap.put( "-sync".replaceFirst( "-*", "" ), "synchronous" );
		alternateParameterToConfigKeyMap.put( "--unregister-domain-gbaas".replaceFirst( "-*", "" ), "unregisterDomainGbaas" );
		alternateParameterToConfigKeyMap.put( "-u".replaceFirst( "-*", "" ), "user" );
		
		// The map is built fresh on each call and is not kept after this hand-off.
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
    	
       	// Each block reassigns command with the string that mixInArg returns, so options
       	// accumulate in this source order. For example, with only account and synchronous set,
       	// mixInArg is called first with "--account" and later with "--synchronous".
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

       	
       	// The outer isSet test runs before equalsIgnoreCase, so the inner call is reached only for
       	// values that isSet accepts.
       	if ( this.<String>isSet( _az ) )
    	{
    		if ( _az.equalsIgnoreCase( "true" ) )
    		{
        		// A null value passes the option as a bare switch with no argument.
        		command = mixInArg( command, "--az", null );
    		}
    	}

       	
       	if ( this.<String>isSet( _component ) )
    	{
    		command = mixInArg( command, "--component", _component );
    	}

       	
       	// Value options copy the field text as given. Only the flag options compare against
       	// "true".
       	if ( this.<String>isSet( _connections ) )
    	{
    		command = mixInArg( command, "--connections", _connections );
    	}

       	
       	// Compared with equalsIgnoreCase, so "TRUE" and "True" add "--delta", while "yes" or "1"
       	// do not.
       	if ( this.<String>isSet( _delta ) )
    	{
    		if ( _delta.equalsIgnoreCase( "true" ) )
    		{
        		command = mixInArg( command, "--delta", null );
    		}
    	}

       	
       	// The help flag is mixed in like any other option, so the command still carries the other
       	// configured arguments.
       	if ( this.<String>isSet( _help ) )
    	{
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
    		// The password is mixed into the same command string as the other arguments, with no
    		// separate handling here.
    		command = mixInArg( command, "--password", _password );
    	}

       	
       	// The configuration key is camel case, but the option written to the command uses the
       	// dashed long form.
       	if ( this.<String>isSet( _registerDomainGbaas ) )
    	{
    		if ( _registerDomainGbaas.equalsIgnoreCase( "true" ) )
    		{
        		command = mixInArg( command, "--register-domain-gbaas", null );
    		}
    	}

       	
       	if ( this.<String>isSet( _source ) )
    	{
    		command = mixInArg( command, "--source", _source );
    	}

       	
       	if ( this.<String>isSet( _space ) )
    	{
    		command = mixInArg( command, "--space", _space );
    	}

       	
       	if ( this.<String>isSet( _strategy ) )
    	{
    		command = mixInArg( command, "--strategy", _strategy );
    	}

       	
       	// Only the long form "--synchronous" is written, even though "y" and "sync" are accepted
       	// as configuration names.
       	if ( this.<String>isSet( _synchronous ) )
    	{
    		if ( _synchronous.equalsIgnoreCase( "true" ) )
    		{
        		command = mixInArg( command, "--synchronous", null );
    		}
    	}

       	
       	if ( this.<String>isSet( _unregisterDomainGbaas ) )
    	{
    		if ( _unregisterDomainGbaas.equalsIgnoreCase( "true" ) )
    		{
        		command = mixInArg( command, "--unregister-domain-gbaas", null );
    		}
    	}

       	
       	if ( this.<String>isSet( _user ) )
    	{
    		command = mixInArg( command, "--user", _user );
    	}

       	
		// The inherited run receives the fully assembled string that starts from "hot-update", as
		// passed by execute.
		super.run( command );
	}
	
}
