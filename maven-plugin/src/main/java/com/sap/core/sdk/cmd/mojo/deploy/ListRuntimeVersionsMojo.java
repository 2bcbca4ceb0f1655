package com.sap.core.sdk.cmd.mojo.deploy;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * list available runtime versions
 */
@Mojo(
   name = "list-runtime-versions",
   requiresProject = false,
   threadSafe = false
)
public class ListRuntimeVersionsMojo
   extends AbstractRemoteConsoleCommandMojo
{


   /**
    * Setter for parameter account (short name: a)
    * Generated with @Parameter( alias = 'account', required = false, readonly = false )
    */
   private void setAccount( final String p )  { _account = p; }

   /**
    * Setter for parameter all (short name: null)
    * Generated with @Parameter( alias = 'all', required = false, readonly = false )
    */
   private void setAll( final String p )  { _all = p; }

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
    * Setter for parameter runtime (short name: null)
    * Generated with @Parameter( alias = 'runtime', required = false, readonly = false )
    */
   private void setRuntime( final String p )  { _runtime = p; }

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
    *  Maps to the command line parameter all
    */
   @Parameter( 
      alias    = "all",
      required = false,
      readonly = false
   )
   public String _all;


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
    *  Maps to the command line parameter runtime
    */
   @Parameter( 
      alias    = "runtime",
      required = false,
      readonly = false
   )
   public String _runtime;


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
    * Checks the short-name configuration before the command is built, so nothing runs remotely
    * until that check returns. The bare goal name is then rewritten by the overridden run.
    */
   public void execute()
      throws MojoExecutionException, MojoFailureException
   {

      checkConfiguration();

      /*
       * run the command
       */
      run( "list-runtime-versions" );
   }



   /**
    * Checks the configuration for parameters given by their short names.
    */
   private void checkConfiguration()

   {

      // N.B.: Setup map from key '-' removed shortname of parameter to parameter name

      final Map<String,String> alternateParameterToConfigKeyMap = new HashMap<>();

      // Only the leading dashes are removed ("-a" becomes "a"), so keys are bare short names.
      alternateParameterToConfigKeyMap.put( "-a".replaceFirst("-*",""), "account" );

      alternateParameterToConfigKeyMap.put( "-?".replaceFirst("-*",""), "help" );

      // "--?" and "-?" both reduce to "?". The second put replaces the first with the same value,
      // "help".
      alternateParameterToConfigKeyMap.put( "--?".replaceFirst("-*",""), "help" );

      alternateParameterToConfigKeyMap.put( "-h".replaceFirst("-*",""), "host" );

      alternateParameterToConfigKeyMap.put( "-p".replaceFirst("-*",""), "password" );

      // All, output and runtime have no short name and so have no entry in this map.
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

      if (isSet( _account )  )
      {
         // Each value-taking parameter that is set becomes an option followed by its value. The
         // result of mixInArg must be reassigned to keep it.
         command = mixInArg( command, "--account" , _account );
      }

      // All is a flag. Only "true", in any case, adds it, and it is passed with a null value, so
      // no value follows it. "yes" or "1" leave it out.
      if (isSet( _all ) && _all.equalsIgnoreCase("true") )
      {
         command = mixInArg( command, "--all" , null );
      }

      // Same rule as all: help is added only for "true", in any case, and carries no value.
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

      if (isSet( _runtime )  )
      {
         command = mixInArg( command, "--runtime" , _runtime );
      }

      if (isSet( _user )  )
      {
         command = mixInArg( command, "--user" , _user );
      }

      // The base class runs the command with all set options mixed in.
      super.run( command );
   }
}
