/*
 * Implements the "start-maintenance" subcommand, which passes the application, component,
 * maintenance application name, tenant and direct access code to StartStopMaintenanceHelper to put
 * an application into maintenance.
 */
package com.sap.core.deploy.client.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.deploy.client.cmd.helpers.StartStopMaintenanceHelper;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

/**
 * The "start-maintenance" subcommand.
 *
 */
@Parameters(commandDescription = "Start maintenance for an application")
public class StartMaintenanceCommand extends DeployRemoteCommand {
    
	/**
	 * Application ID.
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
	
    @Parameter(names = "--maintenance-application", description = "Name of the maintenance application")
    String maintenanceApplication;

    @Parameter(names = "--direct-access-code", description = "Direct application access via an access code")
    String directAccessCode;

    @Override
    public void run() throws CommandException {
    	// The helper gets the account and this command. run checks none of the options, so unset
    	// ones such as the tenant or access code reach the helper as null.
    	StartStopMaintenanceHelper maintenanceHelper = new StartStopMaintenanceHelper(account, this);
    	maintenanceHelper.startMaintenance(
    			application, component,
    			maintenanceApplication, 
    			tenant, directAccessCode);
    }
    
    @Override
    public String getName() {
    	return "start-maintenance";
    }
}
