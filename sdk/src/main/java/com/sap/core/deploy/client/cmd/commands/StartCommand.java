/*
 * Implements the "start" subcommand. It starts one application component, or every match when the
 * application name is treated as a regular expression. The deprecated -appliance value replaces
 * the application name before anything else happens. Each start goes through a single
 * StartStopHelper, which receives the synchronous, status-check, ignore-failure and disabled flags
 * on every call.
 */
package com.sap.core.deploy.client.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.deploy.client.cmd.helpers.ListEntityHelper;
import com.sap.core.deploy.client.cmd.helpers.StartStopHelper;
import com.sap.core.deploy.client.cmd.util.CheckHelper;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.util.Set;

/**
 * The "start" subcommand.
 *
 */
@Parameters(commandDescription = "Starts an application")
public class StartCommand extends DeployRemoteCommand {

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
     * before calling start.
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
    
	@Parameter(names = {"--disabled"}, description = "Starts an application process in disabled state, so that it is not available for new connections")
	boolean startDisabled;

    @Override
    public void run() throws CommandException {
    	
    	// The deprecated and current options are validated as a pair; a deprecated value then wins
    	// over -application.
    	CheckHelper.validateApplianceApplicationArguments(deprecated_appliance, application);
    	if (deprecated_appliance != null) {
    		application = deprecated_appliance;
    	}
    	
		// Name validation is skipped in regex mode, because the value there is a pattern rather
		// than a literal application name.
		if (!regExp) {
			CheckHelper.validateApplicationAndComponentArguments(application, component);
		}
		
		StartStopHelper startStopHelper = new StartStopHelper(account, this);

		// In the plain case exactly one start call is made, with the given names and flags.
		if (!regExp) {
			startStopHelper.start(application, component, tenant, synchronous, statusCheck, ignoreFailure, startDisabled);
		} else {
			// The parameters are printed once for the whole batch, labelled "mass start", before
			// any name is resolved.
			startStopHelper.dumpParameters("mass start", null, application, component, tenant, synchronous, startDisabled);
			
			ListEntityHelper listEntityHelper = new ListEntityHelper(account, this);
							
			// Every application name returned for the pattern is started in turn; an empty set
			// starts nothing. Because the calls are sequential, a failing start that throws stops
			// the remaining ones.
			Set<String> matchingApplications = listEntityHelper.getApplications(application);
			for (String applicationName : matchingApplications) { 
				// The default component "web" is used as given for every application. Any other
				// value is expanded per application through getComponents, and each returned
				// component is started.
				if(component.equals("web")) {
					startStopHelper.start(applicationName, component, tenant, synchronous, statusCheck, ignoreFailure, startDisabled);
				} else {
					Set<String> matchingComponents = listEntityHelper.getComponents(applicationName, component);
					for (String matchingComponent : matchingComponents) {
						startStopHelper.start(applicationName, matchingComponent, tenant, synchronous, statusCheck, ignoreFailure, startDisabled);
					}
				}
			}
		} 
    }

    @Override
    public String getName() {
    	return "start";
    }

}
