/*
 * Lets a command identify its target by application process id: init validates the id when one is
 * given and runs the application-name checks only when it is absent.
 */
package com.sap.core.deploy.client.cmd.commands;

import com.beust.jcommander.Parameter;
import com.sap.core.deploy.client.cmd.converters.ApplicationProcessIdParameterConverter;
import com.sap.core.deploy.client.cmd.util.CheckHelper;

public abstract class DeployProcessIdCommand extends DeployApplicationCommand {

    @Parameter(names = { "-i", "--application-process-id" }, description = "ID of the process to be disabled (optional)", converter = ApplicationProcessIdParameterConverter.class)
    String applicationProcessId;

    @Override
    public void init() {
        super.init();
        if (applicationProcessId != null) {
            CheckHelper.validateApplicationProcessId(applicationProcessId);
        } else {
            super.checkApplicationParameter();
        }
    }

    /**
     * Left empty so the call made from DeployApplicationCommand.init does nothing; init then calls
     * the parent version itself only when no process id is given.
     */
    @Override
    protected void checkApplicationParameter() {
    }
}
