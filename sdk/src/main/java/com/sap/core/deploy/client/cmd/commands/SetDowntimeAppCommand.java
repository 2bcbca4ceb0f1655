/*
 * Implements the "set-downtime-app" subcommand, which passes the application, component, downtime
 * application name and tenant to SetClearDowntimeHelper to set a downtime page for the
 * application.
 */
package com.sap.core.deploy.client.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.deploy.client.cmd.helpers.SetClearDowntimeHelper;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

/**
 * The "set-downtime-app" subcommand.
 *
 */
@Parameters(commandDescription = "Set downtime page for application")
public class SetDowntimeAppCommand extends DeployRemoteCommand {
    
	@Parameter(names = { "-b", "-application", "--application" }, description = "Application")
    String application;
    
    @Parameter(names = { "-c", "-component", "--component" }, description = "Component", hidden = true)
    String component = "web";    
	
	@Parameter(names = { "-t", "-tenant", "--tenant" }, description = "Tenant-isolated application process for the given tenant", hidden = true)
	String tenant;
	
    @Parameter(names = "--downtime-application", description = "Name of the downtime application")
    String downtimeApplication;


    @Override
    public void run() throws CommandException {
    	// The helper gets the account and this command. run does no validation of its own, so
    	// unset options such as the tenant or downtime application reach the helper as null.
    	SetClearDowntimeHelper downtimeHelper = new SetClearDowntimeHelper(account, this);
    	downtimeHelper.setDowntimeApp(
    			application, component,
    			downtimeApplication, 
    			tenant);
    }
    
    @Override
    public String getName() {
    	return "set-downtime-app";
    }
}
