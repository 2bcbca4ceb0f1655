package com.sap.core.sdk.cmd.mojo.deploy;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * restart service or application
 */
@Mojo(
   name = "restart",
   requiresProject = false,
   threadSafe = false
)
public class RestartMojo
   extends AbstractRemoteConsoleCommandMojo
{


   /**
    * Setter for parameter account (short name: a)
    * Generated with @Parameter( alias = 'account', required = false, readonly = false )
    */
   private void setAccount( final String p )  { _account = p; }

   /**
    * Setter for parameter appliance (short name: null)
    * Generated with @Parameter( alias = 'appliance', required = false, readonly = false )
    */
   private void setAppliance( final String p )  { _appliance = p; }

   /**
    * Setter for parameter application (short name: b)
    * Generated with @Parameter( alias = 'application', required = false, readonly = false )
    */
   private void setApplication( final String p )  { _application = p; }

   /**
    * Setter for parameter applicationProcessId (short name: i)
    * Generated with @Parameter( alias = 'applicationProcessId', required = false, readonly = false )
    */
   private void setApplicationProcessId( final String p )  { _applicationProcessId = p; }

   /**
    * Setter for parameter component (short name: c)
    * Generated with @Parameter( alias = 'component', required = false, readonly = false )
    */
   private void setComponent( final String p )  { _component = p; }

   /**
    * Setter for parameter disabled (short name: null)
    * Generated with @Parameter( alias = 'disabled', required = false, readonly = false )
    */
   private void setDisabled( final String p )  { _disabled = p; }

   /**
    * Setter for parameter help (short name: ?)
    * Generated with @Parameter( alias = 'help', required = false, readonly = false )
    */
   private void setHelp( final String p )  { _help = p; }

   /**
    * Setter for parameter host (short name: h)
    * Generated with @Parameter( alias = 'host', required = false, readonly = false )
    */
   private void setHost( final String p )  { _host = p; }

   /**
    * Setter for parameter ignoreFailure (short name: null)
    * Generated with @Parameter( alias = 'ignoreFailure', required = false, readonly = false )
    */
   private void setIgnoreFailure( final String p )  { _ignoreFailure = p; }

   /**
    * Setter for parameter output (short name: null)
    * Generated with @Parameter( alias = 'output', required = false, readonly = false )
    */
   private void setOutput( final String p )  { _output = p; }

   /**
    * Setter for parameter password (short name: p)
    * Generated with @Parameter( alias = 'password', required = false, readonly = false )
    */
   private void setPassword( final String p )  { _password = p; }

   /**
    * Setter for parameter regularExpression (short name: null)
    * Generated with @Parameter( alias = 'regularExpression', required = false, readonly = false )
    */
   private void setRegularExpression( final String p )  { _regularExpression = p; }

   /**
    * Setter for parameter space (short name: null)
    * Generated with @Parameter( alias = 'space', required = false, readonly = false )
    */
   private void setSpace( final String p )  { _space = p; }

   /**
    * Setter for parameter statusCheck (short name: k)
    * Generated with @Parameter( alias = 'statusCheck', required = false, readonly = false )
    */
   private void setStatusCheck( final String p )  { _statusCheck = p; }

   /**
    * Setter for parameter synchronous (short name: y)
    * Generated with @Parameter( alias = 'synchronous', required = false, readonly = false )
    */
   private void setSynchronous( final String p )  { _synchronous = p; }

   /**
    * Setter for parameter tenant (short name: t)
    * Generated with @Parameter( alias = 'tenant', required = false, readonly = false )
    */
   private void setTenant( final String p )  { _tenant = p; }

   /**
    * Setter for parameter user (short name: u)
    * Generated with @Parameter( alias = 'user', required = false, readonly = false )
    */
   private void setUser( final String p )  { _user = p; }


   /**
    *  Maps to the command line parameter account
    */
   @Parameter( 
      alias    = "account",
      required = false,
      readonly = false
   )
   public String _account;


   /**
    *  Maps to the command line parameter appliance
    */
   @Parameter( 
      alias    = "appliance",
      required = false,
      readonly = false
   )
   protected String _appliance;


   /**
    *  Maps to the command line parameter application
    */
   @Parameter( 
      alias    = "application",
      required = false,
      readonly = false
   )
   public String _application;


   /**
    *  Maps to the command line parameter applicationProcessId
    */
   @Parameter( 
      alias    = "applicationProcessId",
      required = false,
      readonly = false
   )
   public String _applicationProcessId;


   /**
    *  Maps to the command line parameter component
    */
   @Parameter( 
      alias    = "component",
      required = false,
      readonly = false
   )
   protected String _component;


   /**
    *  Maps to the command line parameter disabled
    */
   @Parameter( 
      alias    = "disabled",
      required = false,
      readonly = false
   )
   public String _disabled;


   /**
    *  Maps to the command line parameter help
    */
   @Parameter( 
      alias    = "help",
      required = false,
      readonly = false
   )
   protected String _help;


   /**
    *  Maps to the command line parameter host
    */
   @Parameter( 
      alias    = "host",
      required = false,
      readonly = false
   )
   public String _host;


   /**
    *  Maps to the command line parameter ignoreFailure
    */
   @Parameter( 
      alias    = "ignoreFailure",
      required = false,
      readonly = false
   )
   protected String _ignoreFailure;


   /**
    *  Maps to the command line parameter output
    */
   @Parameter( 
      alias    = "output",
      required = false,
      readonly = false
   )
   protected String _output;


   /**
    *  Maps to the command line parameter password
    */
   @Parameter( 
      alias    = "password",
      required = false,
      readonly = false
   )
   public String _password;


   /**
    *  Maps to the command line parameter regularExpression
    */
   @Parameter( 
      alias    = "regularExpression",
      required = false,
      readonly = false
   )
   protected String _regularExpression;


   /**
    *  Maps to the command line parameter space
    */
   @Parameter( 
      alias    = "space",
      required = false,
      readonly = false
   )
   protected String _space;


   /**
    *  Maps to the command line parameter statusCheck
    */
   @Parameter( 
      alias    = "statusCheck",
      required = false,
      readonly = false
   )
   protected String _statusCheck;


   /**
    *  Maps to the command line parameter synchronous
    */
   @Parameter( 
      alias    = "synchronous",
      required = false,
      readonly = false
   )
   public String _synchronous;


   /**
    *  Maps to the command line parameter tenant
    */
   @Parameter( 
      alias    = "tenant",
      required = false,
      readonly = false
   )
   protected String _tenant;


   /**
    *  Maps to the command line parameter user
    */
   @Parameter( 
      alias    = "user",
      required = false,
      readonly = false
   )
   public String _user;




   /**
    * The short-name configuration is checked before the command is built. Only after that check
    * returns is the bare goal name passed to run, which adds every set option.
    */
   public void execute()
      throws MojoExecutionException, MojoFailureException
   {

      checkConfiguration();

      /*
       * run the command
       */
      run( "restart" );
   }



   /**
    * Checks the configuration for parameters given by their short names.
    */
   private void checkConfiguration()

   {

      // N.B.: Setup map from key '-' removed shortname of parameter to parameter name

      final Map<String,String> alternateParameterToConfigKeyMap = new HashMap<>();

      // replaceFirst with "-*" removes only the leading run of dashes, so "-a" becomes the key
      // "a".
      alternateParameterToConfigKeyMap.put( "-a".replaceFirst("-*",""), "account" );

      alternateParameterToConfigKeyMap.put( "-b".replaceFirst("-*",""), "application" );

      alternateParameterToConfigKeyMap.put( "-i".replaceFirst("-*",""), "applicationProcessId" );

      // Long spellings are mapped too. Only the leading dashes go and inner ones stay, so the key
      // is "application-process-id".
      alternateParameterToConfigKeyMap.put( "--application-process-id".replaceFirst("-*",""), "applicationProcessId" );

      alternateParameterToConfigKeyMap.put( "-c".replaceFirst("-*",""), "component" );

      alternateParameterToConfigKeyMap.put( "-?".replaceFirst("-*",""), "help" );

      // "--?" reduces to "?", the key already put for "-?". The entry is overwritten with the same
      // value.
      alternateParameterToConfigKeyMap.put( "--?".replaceFirst("-*",""), "help" );

      alternateParameterToConfigKeyMap.put( "-h".replaceFirst("-*",""), "host" );

      alternateParameterToConfigKeyMap.put( "--ignore-failure".replaceFirst("-*",""), "ignoreFailure" );

      alternateParameterToConfigKeyMap.put( "-p".replaceFirst("-*",""), "password" );

      alternateParameterToConfigKeyMap.put( "--regular-expression".replaceFirst("-*",""), "regularExpression" );

      alternateParameterToConfigKeyMap.put( "-k".replaceFirst("-*",""), "statusCheck" );

      alternateParameterToConfigKeyMap.put( "--status-check".replaceFirst("-*",""), "statusCheck" );

      alternateParameterToConfigKeyMap.put( "-y".replaceFirst("-*",""), "synchronous" );

      // "-sync" has a single dash and strips to "sync". Synchronous thus has two keys, "y" and
      // "sync", as statusCheck has "k" and "status-check".
      alternateParameterToConfigKeyMap.put( "-sync".replaceFirst("-*",""), "synchronous" );

      alternateParameterToConfigKeyMap.put( "-t".replaceFirst("-*",""), "tenant" );

      alternateParameterToConfigKeyMap.put( "-u".replaceFirst("-*",""), "user" );

      // Appliance, disabled, output and space have no short name and so no entry here.
      checkConfigurationForUnmappedParameters( alternateParameterToConfigKeyMap );
   }



   /**
    *  Rewrite the command
    */
   @Override
   protected void run( String command )
      throws MojoExecutionException
   {

      // Each value-taking parameter that is set adds its option followed by its value. The command
      // returned by mixInArg must be reassigned, or the option is dropped.
      if (isSet( _account )  )
      {
         command = mixInArg( command, "--account" , _account );
      }

      if (isSet( _appliance )  )
      {
         command = mixInArg( command, "--appliance" , _appliance );
      }

      if (isSet( _application )  )
      {
         command = mixInArg( command, "--application" , _application );
      }

      if (isSet( _applicationProcessId )  )
      {
         // The option name is the dashed form "--application-process-id", not the camel-case
         // parameter name.
         command = mixInArg( command, "--application-process-id" , _applicationProcessId );
      }

      if (isSet( _component )  )
      {
         command = mixInArg( command, "--component" , _component );
      }

      // Disabled is a flag. It is added with a null value, and only when the value equals "true"
      // in any case. "TRUE" turns it on; "yes" or "1" add nothing.
      if (isSet( _disabled ) && _disabled.equalsIgnoreCase("true") )
      {
         command = mixInArg( command, "--disabled" , null );
      }

      if (isSet( _help ) && _help.equalsIgnoreCase("true") )
      {
         command = mixInArg( command, "--help" , null );
      }

      if (isSet( _host )  )
      {
         command = mixInArg( command, "--host" , _host );
      }

      // IgnoreFailure follows the flag rule: only "true" adds "--ignore-failure", with no value.
      if (isSet( _ignoreFailure ) && _ignoreFailure.equalsIgnoreCase("true") )
      {
         command = mixInArg( command, "--ignore-failure" , null );
      }

      if (isSet( _output )  )
      {
         command = mixInArg( command, "--output" , _output );
      }

      if (isSet( _password )  )
      {
         command = mixInArg( command, "--password" , _password );
      }

      // RegularExpression is handled as a flag too. Only "true", in any case, adds
      // "--regular-expression", with no value. Any other value adds nothing and is not passed on.
      if (isSet( _regularExpression ) && _regularExpression.equalsIgnoreCase("true") )
      {
         command = mixInArg( command, "--regular-expression" , null );
      }

      if (isSet( _space )  )
      {
         command = mixInArg( command, "--space" , _space );
      }

      // StatusCheck and synchronous below follow the same flag rule: "true" adds the bare option,
      // and anything else leaves it out.
      if (isSet( _statusCheck ) && _statusCheck.equalsIgnoreCase("true") )
      {
         command = mixInArg( command, "--status-check" , null );
      }

      if (isSet( _synchronous ) && _synchronous.equalsIgnoreCase("true") )
      {
         command = mixInArg( command, "--synchronous" , null );
      }

      if (isSet( _tenant )  )
      {
         command = mixInArg( command, "--tenant" , _tenant );
      }

      if (isSet( _user )  )
      {
         command = mixInArg( command, "--user" , _user );
      }

      // The base class receives the command with all set options mixed in.
      super.run( command );
   }
}
