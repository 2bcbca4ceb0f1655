/*
 * Exposes the remote console command remove-custom-domain-trial-token as a Maven goal that can run
 * without a project. The annotated fields, filled by Maven, are the only state. execute first
 * passes a map of dash-stripped option spellings to the inherited unmapped-parameter check. It
 * then calls run, which extends the bare command name with one flag per field that isSet accepts
 * and hands the string to the base class.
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
 * Remove token for a custom SSL domain
 */
@Mojo( name = "remove-custom-domain-trial-token", threadSafe = false, requiresProject = false )
public class RemoveCustomDomainTrialTokenMojo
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

  private void setUser( String user )
  {
    this._user = user;
  }

  public void execute() throws MojoExecutionException, MojoFailureException
  {
    checkConfiguration();
    run( "remove-custom-domain-trial-token" );
  }

  private void checkConfiguration()
  {
    // The map links option spellings, with their leading dashes stripped, to the configuration
    // keys they stand for.
    Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
    // replaceFirst with "-*" removes the whole leading run of dashes, so "-a" gives "a" and
    // "--custom-domain" gives "custom-domain", with the inner dash kept.
    alternateParameterToConfigKeyMap.put( "-a".replaceFirst( "-*", "" ), "account" );
    alternateParameterToConfigKeyMap.put( "-e".replaceFirst( "-*", "" ), "customDomain" );
    alternateParameterToConfigKeyMap.put( "--custom-domain".replaceFirst( "-*", "" ), "customDomain" );
    alternateParameterToConfigKeyMap.put( "-?".replaceFirst( "-*", "" ), "help" );
    // "-?" and "--?" both reduce to "?", so the second put replaces an identical entry rather than
    // adding one.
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

    // Options are folded in one at a time in this fixed sequence, and each mixInArg result becomes
    // the input for the next.
    if ( isSet( _account ) )
    {
      command = mixInArg( command, "--account", _account );
    }
    if ( isSet( _customDomain ) )
    {
      command = mixInArg( command, "--custom-domain", _customDomain );
    }
    // Only a help value equal to "true" regardless of case adds the flag, so "True" counts and "1"
    // does not. The flag is passed with a null value.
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
    if ( isSet( _user ) )
    {
      command = mixInArg( command, "--user", _user );
    }
    // If, for example, only customDomain and user are set, the string handed on holds
    // --custom-domain before --user.
    super.run( command );
  }

}
