/*
 * Adds the --application option to remote deploy commands and resolves it during init, after the
 * parent init has run. The deprecated --appliance value replaces the application name when given.
 * A missing name raises a ParameterException, and the stored name is lowercased before
 * SACValidator checks it, with a warning when the case changed.
 */
package com.sap.core.deploy.client.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.sap.core.deploy.client.cmd.util.CheckHelper;
import com.sap.core.deploy.client.cmd.util.DeployDumpHelper;
import com.sap.jpaas.infrastructure.console.validator.SACValidator;

public abstract class DeployApplicationCommand extends DeployRemoteCommand {

    @Parameter(names = { "-b", "-application", "--application" }, description = "Name of the application you want to manage, configure, or "
            + "deploy")
    String application;

    @Parameter(names = { "-appliance", "--appliance" }, description = "Appliance", hidden = true)
    String deprecated_appliance;

    @Override
    public void init() {
        super.init();
        checkApplicationParameter();
    }

    protected void checkApplicationParameter() {
        CheckHelper.validateApplianceApplicationArguments(deprecated_appliance, application);
        if (deprecated_appliance != null) {
            application = deprecated_appliance;
        }
        if (!CheckHelper.isValueSpecified(application)) {
            throw new ParameterException("Parameter --application is not specified.");
        }

        String originalValue = application;
        // Lowercasing before validation means a name such as MyApp is accepted and stored as
        // "myapp" rather than rejected, and the warning below reports the change.
        application = application.toLowerCase();

        checkApplicationParameterValue();

        if (!originalValue.equals(application)) {
            DeployDumpHelper.dumpWarningMessage("Application names can contain only small letters, so " + originalValue + " was saved as "
                    + application);
        }
    }

    protected void checkApplicationParameterValue() {
        SACValidator validator = new SACValidator();
        validator.validate("--application", application);
    }
}
