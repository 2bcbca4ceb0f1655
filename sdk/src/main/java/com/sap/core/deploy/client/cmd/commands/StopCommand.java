/*
 * Implements the "stop" subcommand. It stops one application component, one specific application
 * process by its ID, or every application matching a regular expression. The deprecated -appliance
 * value replaces the application name first. The options then choose one of three paths: by
 * process ID, by name, or by pattern. Every path uses the same StartStopHelper with the
 * synchronous, status-check and ignore-failure flags.
 */
package com.sap.core.deploy.client.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.deploy.client.cmd.converters.ApplicationProcessIdParameterConverter;
import com.sap.core.deploy.client.cmd.helpers.ListEntityHelper;
import com.sap.core.deploy.client.cmd.helpers.StartStopHelper;
import com.sap.core.deploy.client.cmd.util.CheckHelper;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;

import java.util.Set;

/**
 * The "stop" subcommand.
 *
 */
@Parameters(commandDescription = "Stops an application")
public class StopCommand extends DeployRemoteCommand {

    /**
     * Application ID.
     */
	@Parameter(names = { "-appliance", "--appliance" }, description = "Appliance", hidden = true)
    String deprecated_appliance;
	/**
	 * Use this parameter instead of deprecated "-appliance" parameter.
	 */
	@Parameter(names = { "-b", "-application", "--application" }, description = "Application")
    String application;
    
    /**
     * Component name. Default value is "web".
     */
    @Parameter(names = { "-c", "-component", "--component" }, description = "Component", hidden = true)
    String component = "web";
    
	@Parameter(names = { "-t", "-tenant", "--tenant" }, description = "Tenant-isolated application process for the given tenant", hidden = true)
	String tenant;
	
    /**
     * Whether to wait for the operation to be finished or not.
     */
    @Parameter(names = { "-y", "-sync", "--synchronous" }, description = "Wait for the operation to complete")
    boolean synchronous;

    /**
     * Whether to be sure that the component exists and does not already run
     * before calling stop.
     */
    @Parameter(names = { "-k", "--status-check" }, description = "Operation will fail if the component is not deployed or already in the desired state", hidden = true)
    boolean statusCheck;

    /**
     * Whether to finish the command with success even if the operation fails on
     * the remote side.
     */
    @Parameter(names = { "--ignore-failure" }, description = "Failed operation will not cause the command to exit with error", hidden = true)
    boolean ignoreFailure;
    
    @Parameter(names = "--regular-expression", description = "Treat the application name as regular expression pattern", hidden = true)
    boolean regExp;
    
    @Parameter(names = { "-i", "--application-process-id" }, description = "ID of the process to be stopped (optional)", converter = ApplicationProcessIdParameterConverter.class)
    String applicationProcessId;


    @Override
    public void run() throws CommandException {    	
    	// The deprecated and current options are validated as a pair; no separate application or
    	// component name check follows here.
    	CheckHelper.validateApplianceApplicationArguments(deprecated_appliance, application);
    	
    	// A deprecated value overrides -application, even in regex mode.
    	if (deprecated_appliance != null) {
    		application = deprecated_appliance;
    	}
    	    
		StartStopHelper startStopHelper = new StartStopHelper(account, this);
		
		if (!regExp) {
			 
			// When a process ID is given, only that process is targeted; the application,
			// component and tenant options are not passed on.
			if (applicationProcessId != null) {
				
				startStopHelper.stop(applicationProcessId, synchronous, statusCheck, ignoreFailure);
			
			} else {
				
				startStopHelper.stop(application, component, tenant, synchronous, statusCheck, ignoreFailure);
			}
			
		} else {
			
			// A process ID cannot be combined with a pattern, because the pattern may match many
			// applications; the combination is rejected with a help error before anything is
			// printed or stopped.
			if (applicationProcessId != null) {
				throw new HelpException("Cannot use regular expression and application process ID at the same time");
			}
			
			// The parameters are printed once for the batch, labelled "mass stop".
			startStopHelper.dumpParameters("mass stop", null, application, component, tenant, synchronous);
			
			ListEntityHelper listEntityHelper = new ListEntityHelper(account, this);
							
			// Each matching application is stopped in turn; an empty set stops nothing. Because
			// the calls run one after another, one that throws prevents the rest.
			Set<String> matchingApplications = listEntityHelper.getApplications(application);
			for (String applicationName : matchingApplications) {

				// The default component "web" is used as given. Any other value is expanded per
				// application through getComponents, and each returned component is stopped.
				if(component.equals("web")) {
					startStopHelper.stop(applicationName, component, tenant, synchronous, statusCheck, ignoreFailure);
				} else {
					Set<String> matchingComponents = listEntityHelper.getComponents(applicationName, component);
					for (String matchingComponent : matchingComponents) {
						startStopHelper.stop(applicationName, matchingComponent, tenant, synchronous, statusCheck, ignoreFailure);
					}	
				}
			}
		}
    }

    @Override
    public String getName() {
    	return "stop";
    }
    
}
