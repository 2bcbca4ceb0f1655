/*
 * Maven goal "update-db-binding" that turns optional plugin parameters into command-line options
 * for a remote console command. execute first builds a map from short or long option spellings to
 * configuration keys and passes it to the inherited unmapped-parameter check, then calls run. The
 * overriding run appends one option for each parameter that isSet accepts, in a fixed order, and
 * hands the finished string to the base class run. The parameter fields are the only shared state,
 * and they are read only at that last step.
 */
package com.sap.core.sdk.cmd.mojo.persistence;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * requiresProject=false lets the goal run without a project POM, and threadSafe=false marks it as
 * unsafe for Maven parallel builds.
 */
@Mojo(requiresProject = false, name = "update-db-binding", threadSafe=false)
public class UpdateDbBindingMojo extends AbstractRemoteConsoleCommandMojo

{
	//  ----------------------------------------------------------------
	//  sdk parameters
	//  ----------------------------------------------------------------

	// optional: Account name
	@Parameter(readonly=false, required=false, alias="account")
	public String _account;
	// optional: Application name
	@Parameter(readonly=false, required=false, alias="application")
	public String _application;
	// optional: Multi-module aware mojo parameter
	@Parameter(readonly=false, required=false, alias="component")
	protected String _component;
	// Data source
	@Parameter(readonly=false, required=false, alias="dataSource")
	public String _dataSource;
	// Database password
	@Parameter(readonly=false, required=false, alias="dbPassword")
	public String _dbPassword;
	// Database user
	@Parameter(readonly=false, required=false, alias="dbUser")
	public String _dbUser;
	// the parameter provides the command help
	@Parameter(readonly=false, required=false, alias="help")
	protected String _help;
	// optional: Target host DNS name
	@Parameter(readonly=false, required=false, alias="host")
	public String _host;
	// Keystore name
	@Parameter(readonly=false, required=false, alias="keystoreName")
	public String _keystoreName;
	// Keystore password
	@Parameter(readonly=false, required=false, alias="keystorePassword")
	public String _keystorePassword;
	// Multi-module aware mojo parameter
	@Parameter(readonly=false, required=false, alias="output")
	protected String _output;
	// optional: Password
	@Parameter(readonly=false, required=false, alias="password")
	public String _password;
	// Multi-module aware mojo parameter
	@Parameter(readonly=false, required=false, alias="service")
	protected String _service;
	// optional: User name
	@Parameter(readonly=false, required=false, alias="user")
	public String _user;


	//  ----------------------------------------------------------------
	//  sdk parameter setters
	//  ----------------------------------------------------------------

	private void setAccount(String arg_account)
	{
		// Setters assign the field directly without validation; a value that isSet rejects simply
		// leaves its option out of the command built in run.
		_account=arg_account;
	}

	private void setApplication(String arg_application)
	{
		_application=arg_application;
	}

	private void setComponent(String arg_component)
	{
		_component=arg_component;
	}

	private void setDataSource(String arg_dataSource)
	{
		_dataSource=arg_dataSource;
	}

	private void setDbPassword(String arg_dbPassword)
	{
		_dbPassword=arg_dbPassword;
	}

	private void setDbUser(String arg_dbUser)
	{
		_dbUser=arg_dbUser;
	}

	private void setHelp(String arg_help)
	{
		_help=arg_help;
	}

	private void setHost(String arg_host)
	{
		_host=arg_host;
	}

	private void setKeystoreName(String arg_keystoreName)
	{
		_keystoreName=arg_keystoreName;
	}

	private void setKeystorePassword(String arg_keystorePassword)
	{
		_keystorePassword=arg_keystorePassword;
	}

	private void setOutput(String arg_output)
	{
		_output=arg_output;
	}

	private void setPassword(String arg_password)
	{
		_password=arg_password;
	}

	private void setService(String arg_service)
	{
		_service=arg_service;
	}

	private void setUser(String arg_user)
	{
		_user=arg_user;
	}

	//  ----------------------------------------------------------------


	@Override
	public void execute() throws MojoExecutionException, MojoFailureException
	{
		// The configuration check runs before run, so parameter names are compared against the map
		// before any command string is assembled or sent.
		checkConfiguration();
		
		run("update-db-binding");
	}
	
	private void checkConfiguration()
	{
		// Keys are option spellings with their leading dashes removed, and values are the
		// configuration key names that match the field aliases above.
		Map<String,String> alternateParameterToConfigKeyMap = new HashMap<String,String>();
		
        // replaceFirst("-*", "") strips the whole leading run of dashes, so "-a" becomes "a" and
        // "--data-source" becomes "data-source".
        alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
        alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
        alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
        // Both "s" and "data-source" map to dataSource, so either spelling resolves to the same
        // key.
        alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "dataSource");
        alternateParameterToConfigKeyMap.put("--data-source".replaceFirst("-*", ""), "dataSource");
        alternateParameterToConfigKeyMap.put("--db-password".replaceFirst("-*", ""), "dbPassword");
        alternateParameterToConfigKeyMap.put("--db-user".replaceFirst("-*", ""), "dbUser");
        // "-?" and "--?" both reduce to "?", so the second put replaces the first with the same
        // value and the map keeps one entry.
        alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
        alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
        // "h" maps to host, not help; help is reached only through "?".
        alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
        alternateParameterToConfigKeyMap.put("--keystore-name".replaceFirst("-*", ""), "keystoreName");
        alternateParameterToConfigKeyMap.put("--keystore-password".replaceFirst("-*", ""), "keystorePassword");		
        alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
        // component, output and service have no short form here, and their long names do not
        // appear as keys either.
        alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		
		// The completed map goes to the inherited check, which defines what happens to a parameter
		// that has no mapping.
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}
		
	//  -------------------------------------------------------------------------------------------------------------

	/*
	 * @see com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo#run(java.lang.String)
	 */

	@Override
	protected void run(String command) throws MojoExecutionException
	{	// sdk parms

		// optional: Account name
		if(isSet(_account))
		{
			// mixInArg returns a new string that replaces the local command, so each set option
			// builds on the previous result. The order of these blocks fixes the order of options
			// in the final command.
			command=mixInArg(command, "--account",_account);
		}

		// optional: Application name
		if(isSet(_application))
		{
			command=mixInArg(command, "--application",_application);
		}

		// optional: Multi-module aware mojo parameter
		if(isSet(_component))
		{
			command=mixInArg(command, "--component",_component);
		}

		// Data source
		if(isSet(_dataSource))
		{
			command=mixInArg(command, "--data-source",_dataSource);
		}

		// Database password
		if(isSet(_dbPassword))
		{
			command=mixInArg(command, "--db-password",_dbPassword);
		}

		// Database user
		if(isSet(_dbUser))
		{
			command=mixInArg(command, "--db-user",_dbUser);
		}

		// the parameter provides the command help
		if(isSet(_help) && _help.equalsIgnoreCase("true"))
		{
			// Help is a flag with a null value, added only when the parameter equals "true" in any
			// letter case. For example, "TRUE" adds --help, while "yes" or "1" adds nothing.
			command=mixInArg(command, "--help", null);
		}

		// optional: Target host DNS name
		if(isSet(_host))
		{
			command=mixInArg(command, "--host",_host);
		}

		// Keystore name
		if(isSet(_keystoreName))
		{
			command=mixInArg(command, "--keystore-name",_keystoreName);
		}

		// Keystore password
		if(isSet(_keystorePassword))
		{
			command=mixInArg(command, "--keystore-password",_keystorePassword);
		}

		// Multi-module aware mojo parameter
		if(isSet(_output))
		{
			// Output is added like the other value options, even though the configuration check
			// gives it no alternate spelling.
			command=mixInArg(command, "--output",_output);
		}

		// optional: Password
		if(isSet(_password))
		{
			command=mixInArg(command, "--password",_password);
		}

		// Multi-module aware mojo parameter
		if(isSet(_service))
		{
			command=mixInArg(command, "--service",_service);
		}

		// optional: User name
		if(isSet(_user))
		{
			command=mixInArg(command, "--user",_user);
		}

		// The base class run receives the fully assembled command, so this override is where
		// execute's call to run actually lands.
		super.run(command);  		
	}

//  ----------------------------------------------------------------------------------------------
}
