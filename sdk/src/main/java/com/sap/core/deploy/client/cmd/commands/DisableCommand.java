/*
 * Disable command with two paths: given a process ID, it disables that one process; otherwise it
 * disables the application component within the account, optionally for a tenant.
 */
package com.sap.core.deploy.client.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.deploy.client.cmd.converters.ApplicationProcessIdParameterConverter;
import com.sap.core.deploy.client.cmd.helpers.DisableCommandHelper;
import com.sap.core.deploy.client.cmd.util.CheckHelper;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

@Parameters(commandDescription = "Disable an application or application process for new connection requests, all active connections will be still handled")
public class DisableCommand extends DeployRemoteCommand {

    @Parameter(names = { "-b", "-application", "--application" }, description = "Application")
    String application;

    @Parameter(names = { "-c", "-component", "--component" }, description = "Component", hidden = true)
    String component = "web";

    @Parameter(names = { "-t", "-tenant", "--tenant" }, description = "Tenant-isolated application process for the given tenant", hidden = true)
    String tenant;

    /**
     * Converted by its converter; when non-null it takes precedence, and application, component
     * and tenant are then ignored.
     */
    @Parameter(names = { "-i", "--application-process-id" }, description = "ID of the process to be disabled (optional)",
            converter = ApplicationProcessIdParameterConverter.class)
    String applicationProcessId;

    @Override
    public String getName() {
        return "disable";
    }

    @Override
    public void run() throws CommandException {
        // The process-ID path builds the helper without the account, while the application path
        // passes the account; each path validates only its own inputs before calling the helper.
        if (applicationProcessId != null) {
            CheckHelper.validateApplicationProcessId(applicationProcessId);
            DisableCommandHelper disableHelper = new DisableCommandHelper(this);
            disableHelper.disable(applicationProcessId);
        } else {
            // Component defaults to web, so leaving out -c still passes a value here.
            CheckHelper.validateApplicationAndComponentArguments(application, component);
            DisableCommandHelper disableHelper = new DisableCommandHelper(account, this);
            disableHelper.disable(application, component, tenant);
        }
    }
}
