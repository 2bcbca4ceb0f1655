/*
 * Command that removes the downtime page registration of an application component, passing the
 * account and this command to a helper that does the work.
 */
package com.sap.core.deploy.client.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.deploy.client.cmd.helpers.SetClearDowntimeHelper;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

@Parameters(commandDescription = "Deregister downtime page from application")
public class ClearDowntimeAppCommand extends DeployRemoteCommand {

    @Parameter(names = { "-b", "-application", "--application" }, description = "Application")
    String application;

    @Parameter(names = { "-c", "-component", "--component" }, description = "Component", hidden = true)
    String component = "web";

    @Parameter(names = { "-t", "-tenant", "--tenant" }, description = "Tenant-isolated application process for the given tenant", hidden = true)
    String tenant;

    @Override
    public String getName() {
        return "clear-downtime-app";
    }

    @Override
    public void run() throws CommandException {
        // Component is web unless -c is given, and tenant stays null unless -t is given; both are
        // passed to the helper as they are.
        SetClearDowntimeHelper downtimeHelper = new SetClearDowntimeHelper(account, this);
        downtimeHelper.clearDowntimeApp(application, component, tenant);
    }
}
