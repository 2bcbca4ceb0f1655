/*
 * Exposes the remote console command set-custom-domain-trial-token as a Maven goal that can run
 * without a project. Maven fills the annotated fields, and execute reads them in two steps. First,
 * an inherited check receives a map from dash-stripped option spellings to configuration keys.
 * Then run extends the bare command name with one flag per field that isSet accepts, including the
 * token value, and passes the result to the base run.
 */
package com.sap.core.sdk.cmd.mojo.customssl;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Set token for a custom SSL domain
 */
@Mojo( name = "set-custom-domain-trial-token", threadSafe = false, requiresProject = false )
public class SetCustomDomainTrialTokenMojo
extends AbstractRemoteConsoleCommandMojo
{

  /**
   * The ID of the subaccount to open.
   */

  @Parameter( readonly = false, required = false, alias = "account" )
  public String _account;

  /**
   * The name of the custom domain.
   */

  @Parameter( readonly = false, required = false, alias = "customDomain" )
  public String _customDomain;

  /**
  * Print command description and args.
  */

  @Parameter( readonly = false, required = false, alias = "help" )
  protected String _help;

  /**
   * The host to use.
   */

  @Parameter( readonly = false, required = false, alias = "host" )
  public String _host;

  /**
  * Output format of command results.
  */

  @Parameter( readonly = false, required = false, alias = "output" )
  protected String _output;

  /**
   * The password to use.
   */

  @Parameter( readonly = false, required = false, alias = "password" )
  public String _password;

  /**
   * The token.
   */

  @Parameter( readonly = false, required = false, alias = "token" )
  public String _token;

  /**
   * Define the user to be used in order to authenticate.
   */

  @Parameter( readonly = false, required = false, alias = "user" )
  public String _user;

  private void setAccount( String account )
  {
    this._account = account;
  }

  private void setCustomDomain( String customDomain )
  {
    this._customDomain = customDomain;
  }

  private void setHelp( String help )
  {
    this._help = help;
  }

  private void setHost( String host )
  {
    this._host = host;
  }

  private void setOutput( String output )
  {
    this._output = output;
  }

  private void setPassword( String password )
  {
    this._password = password;
  }

  private void setToken( String token )
  {
    this._token = token;
  }

  private void setUser( String user )
  {
    this._user = user;
  }

  public void execute() throws MojoExecutionException, MojoFailureException
  {
    checkConfiguration();
    run( "set-custom-domain-trial-token" );
  }

  private void checkConfiguration()
  {
    // The map pairs each option spelling, with its leading dashes removed, with the configuration
    // key it stands for.
    Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
    // "-*" matches every dash at the start of the string, so "-a" turns into "a" and
    // "--custom-domain" into "custom-domain", while the dash between words remains.
    alternateParameterToConfigKeyMap.put( "-a".replaceFirst( "-*", "" ), "account" );
    alternateParameterToConfigKeyMap.put( "-e".replaceFirst( "-*", "" ), "customDomain" );
    alternateParameterToConfigKeyMap.put( "--custom-domain".replaceFirst( "-*", "" ), "customDomain" );
    alternateParameterToConfigKeyMap.put( "-?".replaceFirst( "-*", "" ), "help" );
    // "--?" reduces to the same key "?" that "-?" already produced, so the entry is overwritten
    // with the same value.
    alternateParameterToConfigKeyMap.put( "--?".replaceFirst( "-*", "" ), "help" );
    alternateParameterToConfigKeyMap.put( "-h".replaceFirst( "-*", "" ), "host" );
    alternateParameterToConfigKeyMap.put( "-p".replaceFirst( "-*", "" ), "password" );
    alternateParameterToConfigKeyMap.put( "-u".replaceFirst( "-*", "" ), "user" );

    checkConfigurationForUnmappedParameters( alternateParameterToConfigKeyMap );
  }

  @Override
  protected void run( String command )
  throws MojoExecutionException
  {

    // Each isSet field adds its flag in a fixed order, and each reassignment keeps the flags added
    // so far.
    if ( isSet( _account ) )
    {
      command = mixInArg( command, "--account", _account );
    }
    if ( isSet( _customDomain ) )
    {
      command = mixInArg( command, "--custom-domain", _customDomain );
    }
    // help counts only when it equals "true" ignoring case, so "TRUE" adds a valueless flag and
    // "false" or "yes" adds none.
    if ( isSet( _help ) && _help.equalsIgnoreCase( "true" ) )
    {
      command = mixInArg( command, "--help", null );
    }
    if ( isSet( _host ) )
    {
      command = mixInArg( command, "--host", _host );
    }
    if ( isSet( _output ) )
    {
      command = mixInArg( command, "--output", _output );
    }
    if ( isSet( _password ) )
    {
      command = mixInArg( command, "--password", _password );
    }
    // The token goes in after the password flag and before the user flag.
    if ( isSet( _token ) )
    {
      command = mixInArg( command, "--token", _token );
    }
    if ( isSet( _user ) )
    {
      command = mixInArg( command, "--user", _user );
    }
    // With account and token set, for instance, the base class gets the command name followed by
    // --account and then --token.
    super.run( command );
  }

}
