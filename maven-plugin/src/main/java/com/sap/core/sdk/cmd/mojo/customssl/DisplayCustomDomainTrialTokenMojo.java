/*
 * Exposes the remote console command display-custom-domain-trial-token as a Maven goal that can
 * run without a project. Maven fills the annotated fields, and execute uses them twice in order.
 * First it hands a map of option spellings to the inherited unmapped-parameter check. Then run
 * starts from the bare command name, folds in one flag per field that isSet accepts, and passes
 * the result to the base run.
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
 * Display token for a custom SSL domain
 */
@Mojo( name = "display-custom-domain-trial-token", threadSafe = false, requiresProject = false )
public class DisplayCustomDomainTrialTokenMojo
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
    run( "display-custom-domain-trial-token" );
  }

  private void checkConfiguration()
  {
    // Each key is an option spelling with its leading dashes removed, and each value is the
    // configuration key that spelling stands for.
    Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
    // The pattern "-*" greedily matches the run of dashes at the start, so "-a" becomes "a" and
    // "--custom-domain" becomes "custom-domain"; inner dashes stay.
    alternateParameterToConfigKeyMap.put( "-a".replaceFirst( "-*", "" ), "account" );
    alternateParameterToConfigKeyMap.put( "-e".replaceFirst( "-*", "" ), "customDomain" );
    alternateParameterToConfigKeyMap.put( "--custom-domain".replaceFirst( "-*", "" ), "customDomain" );
    alternateParameterToConfigKeyMap.put( "-?".replaceFirst( "-*", "" ), "help" );
    // "--?" strips to the same key "?" as "-?", so this put overwrites an equal entry and only one
    // help entry remains.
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

    // Flags are added in this fixed order (account, custom-domain, help, host, output, password,
    // user), and each reassignment carries the earlier flags forward.
    if ( isSet( _account ) )
    {
      command = mixInArg( command, "--account", _account );
    }
    if ( isSet( _customDomain ) )
    {
      command = mixInArg( command, "--custom-domain", _customDomain );
    }
    // Because help is a string, only a value equal to "true" ignoring case, such as "TRUE", adds
    // the flag, and a value like "yes" adds nothing. The null means the flag carries no value.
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
    // With only account and host set, the base class receives the command name with --account and
    // then --host mixed in.
    super.run( command );
  }

}
