/*
 * Enable command, the counterpart of disable: it turns a single process back on when a process ID
 * is given, and otherwise the application component within the account, optionally for a tenant.
 */
package com.sap.core.deploy.client.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.deploy.client.cmd.converters.ApplicationProcessIdParameterConverter;
import com.sap.core.deploy.client.cmd.helpers.EnableCommandHelper;
import com.sap.core.deploy.client.cmd.util.CheckHelper;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

@Parameters(commandDescription = "Enable application for new connection requests")
public class EnableCommand extends DeployRemoteCommand {

    @Parameter(names = { "-b", "-application", "--application" }, description = "Application")
    String application;

    @Parameter(names = { "-c", "-component", "--component" }, description = "Component", hidden = true)
    String component = "web";

    @Parameter(names = { "-t", "-tenant", "--tenant" }, description = "Tenant-isolated application process for the given tenant", hidden = true)
    String tenant;

    @Parameter(names = { "-i", "--application-process-id" }, description = "ID of the process to be disabled (optional)",
            converter = ApplicationProcessIdParameterConverter.class)
    String applicationProcessId;

    @Override
    public String getName() {
        return "enable";
    }

    @Override
    public void run() throws CommandException {
        // A process ID wins over application and component; tenant is passed only on the
        // application path.
        if (applicationProcessId != null) {
            CheckHelper.validateApplicationProcessId(applicationProcessId);
            // This helper is created from the command alone; the account is passed only in the
            // other branch.
            EnableCommandHelper enableHelper = new EnableCommandHelper(this);
            enableHelper.enable(applicationProcessId);
        } else {
            // Validation happens before the helper is built, so bad arguments stop the command
            // without creating it.
            CheckHelper.validateApplicationAndComponentArguments(application, component);
            EnableCommandHelper enableHelper = new EnableCommandHelper(account, this);
            enableHelper.enable(application, component, tenant);
        }
    }
}
