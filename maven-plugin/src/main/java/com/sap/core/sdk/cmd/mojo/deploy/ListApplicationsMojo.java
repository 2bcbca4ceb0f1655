package com.sap.core.sdk.cmd.mojo.deploy;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * list available applications
 */
@Mojo(
   name = "list-applications",
   requiresProject = false,
   threadSafe = false
)
public class ListApplicationsMojo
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
    * Setter for parameter space (short name: null)
    * Generated with @Parameter( alias = 'space', required = false, readonly = false )
    */
   private void setSpace( final String p )  { _space = p; }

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
    *  Maps to the command line parameter space
    */
   @Parameter( 
      alias    = "space",
      required = false,
      readonly = false
   )
   protected String _space;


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
    * Checks the short-name configuration before the command is built, so the remote call is made
    * only after that check returns. The bare goal name goes to the overridden run, which adds the
    * options.
    */
   public void execute()
      throws MojoExecutionException, MojoFailureException
   {

      checkConfiguration();

      /*
       * run the command
       */
      run( "list-applications" );
   }



   /**
    * Checks the configuration for parameters given by their short names.
    */
   private void checkConfiguration()

   {

      // N.B.: Setup map from key '-' removed shortname of parameter to parameter name

      final Map<String,String> alternateParameterToConfigKeyMap = new HashMap<>();

      // The regex "-*" matches the leading run of dashes, so replaceFirst leaves the bare short
      // name as the key: "-a" becomes "a".
      alternateParameterToConfigKeyMap.put( "-a".replaceFirst("-*",""), "account" );

      alternateParameterToConfigKeyMap.put( "-?".replaceFirst("-*",""), "help" );

      // "--?" also strips to "?", the same key as "-?". This put overwrites that entry with the
      // same value, "help".
      alternateParameterToConfigKeyMap.put( "--?".replaceFirst("-*",""), "help" );

      alternateParameterToConfigKeyMap.put( "-h".replaceFirst("-*",""), "host" );

      alternateParameterToConfigKeyMap.put( "-p".replaceFirst("-*",""), "password" );

      // Output and space have no short name, so they get no entry here.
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

      // mixInArg returns the rewritten command. It must be reassigned each time, or the option is
      // lost.
      if (isSet( _account )  )
      {
         command = mixInArg( command, "--account" , _account );
      }

      // Help is a flag. It is added without a value, and only when the value equals "true" in any
      // case. "TRUE" turns it on; "yes" or "1" add nothing.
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

      if (isSet( _space )  )
      {
         command = mixInArg( command, "--space" , _space );
      }

      if (isSet( _user )  )
      {
         command = mixInArg( command, "--user" , _user );
      }

      // The base class receives the command with every set option mixed in.
      super.run( command );
   }
}
