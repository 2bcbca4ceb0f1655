package com.sap.core.deploy.client.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.deploy.client.cmd.helpers.StartStopMaintenanceHelper;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

/**
 * The stop-maintenance command delegates to the start/stop maintenance helper
 * to set the maintenance to off.
 */
@Parameters(commandDescription = "Stop maintenance for an application")
public class StopMaintenanceCommand extends DeployRemoteCommand {

	/**
	 * The application name.
	 */
	@Parameter(names = { "-b", "-application", "--application" }, description = "Application")
	String application;

	/**
	 * The component.
	 */
	@Parameter(names = { "-c", "-component", "--component" }, description = "Component", hidden = true)
	String component = "web";

    /**
     * The tenant of a tenant-isolated application process.
     */
    @Parameter(names = { "-t", "-tenant", "--tenant" }, description = "Tenant-isolated application process for the given tenant", hidden = true)
    String tenant;

	@Override
	public String getName() {
		return "stop-maintenance";
	}

	@Override
	public void run() throws CommandException {
		// The helper is created for each run from the account and this command, so it works with
		// the options parsed for this invocation.
		StartStopMaintenanceHelper maintenanceHelper = new StartStopMaintenanceHelper(
				account, this);
		// The component defaults to "web" when -c is not given. Application and tenant are passed
		// on as parsed and are null when omitted.
		maintenanceHelper.stopMaintenance(application, component, tenant);
	}
}
