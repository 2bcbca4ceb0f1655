package com.sap.core.sdk.cmd.mojo.deploy;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * list available runtimes
 */
@Mojo(
   name = "list-runtimes",
   requiresProject = false,
   threadSafe = false
)
public class ListRuntimesMojo
   extends AbstractRemoteConsoleCommandMojo
{


   /**
    * Setter for parameter account (short name: a)
    * Generated with @Parameter( alias = 'account', required = false, readonly = false )
    */
   private void setAccount( final String p )  { _account = p; }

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
    *  Maps to the command line parameter user
    */
   @Parameter( 
      alias    = "user",
      required = false,
      readonly = false
   )
   public String _user;




   /**
    * The short-name configuration is checked first; only then is the goal name handed to run,
    * which adds the options.
    */
   public void execute()
      throws MojoExecutionException, MojoFailureException
   {

      checkConfiguration();

      /*
       * run the command
       */
      run( "list-runtimes" );
   }



   /**
    * Checks the configuration for parameters given by their short names.
    */
   private void checkConfiguration()

   {

      // N.B.: Setup map from key '-' removed shortname of parameter to parameter name

      final Map<String,String> alternateParameterToConfigKeyMap = new HashMap<>();

      // "-*" strips the leading dashes, so the key is the bare short name: "-h" becomes "h".
      alternateParameterToConfigKeyMap.put( "-a".replaceFirst("-*",""), "account" );

      alternateParameterToConfigKeyMap.put( "-?".replaceFirst("-*",""), "help" );

      // This key is "?", the same as for "-?", so the entry is overwritten with the same value.
      alternateParameterToConfigKeyMap.put( "--?".replaceFirst("-*",""), "help" );

      alternateParameterToConfigKeyMap.put( "-h".replaceFirst("-*",""), "host" );

      alternateParameterToConfigKeyMap.put( "-p".replaceFirst("-*",""), "password" );

      alternateParameterToConfigKeyMap.put( "-u".replaceFirst("-*",""), "user" );

      checkConfigurationForUnmappedParameters( alternateParameterToConfigKeyMap );
   }



   /**
    *  Rewrite the command
    */
   @Override
   protected void run( String command )
      throws MojoExecutionException
   {

      // Options with values are added only when isSet holds. Each mixInArg result replaces the
      // command.
      if (isSet( _account )  )
      {
         command = mixInArg( command, "--account" , _account );
      }

      // Help is a flag: only "true", in any case, adds it, with no value. Any other value adds
      // nothing.
      if (isSet( _help ) && _help.equalsIgnoreCase("true") )
      {
         command = mixInArg( command, "--help" , null );
      }

      if (isSet( _host )  )
      {
         command = mixInArg( command, "--host" , _host );
      }

      if (isSet( _output )  )
      {
         command = mixInArg( command, "--output" , _output );
      }

      if (isSet( _password )  )
      {
         command = mixInArg( command, "--password" , _password );
      }

      if (isSet( _user )  )
      {
         command = mixInArg( command, "--user" , _user );
      }

      // The base class receives the fully rewritten command.
      super.run( command );
   }
}
