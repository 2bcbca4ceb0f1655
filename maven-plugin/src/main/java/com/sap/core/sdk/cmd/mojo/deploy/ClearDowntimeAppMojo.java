package com.sap.core.sdk.cmd.mojo.deploy;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Runs the "clear-downtime-app" console command for an application in an SAP Cloud Platform account.
 */
@Mojo(requiresProject = false, name = "clear-downtime-app", threadSafe = false)
public class ClearDowntimeAppMojo extends AbstractRemoteConsoleCommandMojo {
    
    
    /**
	 * The account of the application.
	 */
    @Parameter(alias = "account", required = false, readonly = false)
    public String _account;
    
    private void setAccount(final String param) {
    	this._account = param;
    }
    
        
    /**
	 * The SAP Cloud Platform appliance, where the account for the provided application is available.
	 */
    @Parameter(alias = "appliance", required = false, readonly = false)
    protected String _appliance;
    
    private void setAppliance(final String param) {
    	this._appliance = param;
    }
    
        
    /**
	 * The symbolic name of the application.
	 */
    @Parameter(alias = "application", required = false, readonly = false)
    public String _application;
    
    private void setApplication(final String param) {
    	this._application = param;
    }
    
        
    /**
	 * Clears the downtime for a specific component within an SAP Cloud Platform application.
	 */
    @Parameter(alias = "component", required = false, readonly = false)
    protected String _component;
    
    private void setComponent(final String param) {
    	this._component = param;
    }
    
        
    /**
	 * Display the help message.
	 */
    @Parameter(alias = "help", required = false, readonly = false)
    protected String _help;
    
    private void setHelp(final String param) {
    	this._help = param;
    }
    
        
    /**
	 * The landscape host of the SAP Cloud Platform account, where the application is hosted and managed (e.g. "hana.ondemand.com" in case of the NEO environment).
	 */
    @Parameter(alias = "host", required = false, readonly = false)
    public String _host;
    
    private void setHost(final String param) {
    	this._host = param;
    }
    
        
    /**
	 * The output option passed to the console command.
	 */
    @Parameter(alias = "output", required = false, readonly = false)
    protected String _output;
    
    private void setOutput(final String param) {
    	this._output = param;
    }
    
        
    /**
	 * The password of the SAP Cloud Platform user.
	 */
    @Parameter(alias = "password", required = false, readonly = false)
    public String _password;
    
    private void setPassword(final String param) {
    	this._password = param;
    }
    
        
    /**
	 * The name of the space of the application or component.
	 */
    @Parameter(alias = "space", required = false, readonly = false)
    protected String _space;
    
    private void setSpace(final String param) {
    	this._space = param;
    }
    
        
    /**
	 * The tenant id of the application or component.
	 */
    @Parameter(alias = "tenant", required = false, readonly = false)
    protected String _tenant;
    
    private void setTenant(final String param) {
    	this._tenant = param;
    }
    
        
    /**
	 * The name of an SAP Cloud Platform user that has operation or administration rights.
	 */
    @Parameter(alias = "user", required = false, readonly = false)
    public String _user;
    
    private void setUser(final String param) {
    	this._user = param;
    }
    
            
    /**
     * Maven entry point for this goal. The alias check always runs before any argument is mixed
     * into the command, and the command name passed to run is the first part of the string that
     * reaches the base class.
     */
    public void execute() throws MojoExecutionException, MojoFailureException {
    	checkConfiguration();
    	run( "clear-downtime-app");
    }
    
    private void checkConfiguration() {
    	
        // Keys are alternate option names with their leading dashes removed. Values are the
        // parameter aliases declared on the fields above. A new map is built on every execution,
        // so nothing carries over between runs.
        Map<String,String> alternateParameterToConfigKeyMap = new HashMap<String,String>();
        
									// replaceFirst with the regex "-*" removes the whole leading
									// run of dashes in one match, so "-a" becomes "a" and
									// "--account" would become "account". A name with no leading
									// dash is left as it is.
									alternateParameterToConfigKeyMap.put( "-a".replaceFirst("-*", ""), "account");
									        									alternateParameterToConfigKeyMap.put( "-b".replaceFirst("-*", ""), "application");
									        									alternateParameterToConfigKeyMap.put( "-c".replaceFirst("-*", ""), "component");
									        								          	// "-?" is the string being stripped, not the
									        								          	// pattern, so it becomes "?".
									        								          	alternateParameterToConfigKeyMap.put( "-?".replaceFirst("-*", ""), "help");
							// "--?" also strips to "?", so this put replaces the entry just above
							// it with the same value, and the map keeps one "help" entry under
							// "?".
							alternateParameterToConfigKeyMap.put( "--?".replaceFirst("-*", ""), "help");
							          					          	alternateParameterToConfigKeyMap.put( "-h".replaceFirst("-*", ""), "host");
							        							        							          	alternateParameterToConfigKeyMap.put( "-p".replaceFirst("-*", ""), "password");
							        									        									alternateParameterToConfigKeyMap.put( "-t".replaceFirst("-*", ""), "tenant");
									        									        									alternateParameterToConfigKeyMap.put( "-u".replaceFirst("-*", ""), "user");
									                
        checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
        
    }
    	
	@Override
	protected void run(String command) throws MojoExecutionException {
	
				// Each call's result feeds the next, so the order of these blocks is the order in
				// which arguments are mixed into the command. A parameter that isSet rejects
				// leaves the command unchanged.
				if(isSet(_account)){
	 				command = mixInArg(command, "--account", _account);
	 			}
							if(isSet(_appliance)){
	 				command = mixInArg(command, "--appliance", _appliance);
	 			}
							if(isSet(_application)){
	 				command = mixInArg(command, "--application", _application);
	 			}
							if(isSet(_component)){
	 				command = mixInArg(command, "--component", _component);
	 			}
							// help is a switch and is mixed in with a null value. It is added only
							// when the parameter equals "true", ignoring case: "TRUE" adds it,
							// while "yes" or "1" do not.
							if(isSet(_help) && _help.equalsIgnoreCase("true")){
	 				command = mixInArg(command, "--help", null);
	 			}
							if(isSet(_host)){
	 				command = mixInArg(command, "--host", _host);
	 			}
							if(isSet(_output)){
	 				command = mixInArg(command, "--output", _output);
	 			}
							if(isSet(_password)){
	 				command = mixInArg(command, "--password", _password);
	 			}
							if(isSet(_space)){
	 				command = mixInArg(command, "--space", _space);
	 			}
							if(isSet(_tenant)){
	 				command = mixInArg(command, "--tenant", _tenant);
	 			}
							if(isSet(_user)){
	 				command = mixInArg(command, "--user", _user);
	 			}
			
		super.run(command);
	}
}
