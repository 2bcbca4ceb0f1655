/*
 * Deletes either one named JMX check or every JMX check for the given subaccount, application and
 * component, through the monitoring client. executeCommand first requires exactly one of --name
 * and --all. It then builds a CustomChecksInfo on the generic JMX template, whose service name is
 * either the given name or null, and sends it as a delete request. A 200 is reported as success,
 * and any other status goes to handleErrorResponse.
 */
package com.sap.core.monitoring.cmd;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.beust.jcommander.validators.NoValidator;
import com.sap.core.monitoring.web.client.MonitoringResponse;
import com.sap.core.monitoring.web.common.CustomChecksInfo;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.validator.SACValidator;

@Parameters(commandDescription = "Deletes the specified JMX check, or all JMX checks")
public class DeleteJMXCheckCommand extends AbstractMonitoringCommand {
    private static final String COMMAND_NAME = "delete-jmx-check";

    private static final String PARAM_NAME = "-n";
    private static final String PARAM_NAME_LONG = "--name";

    private static final String PARAM_ALL = "-A";
    private static final String PARAM_ALL_LONG = "--all";

    private static final String PARAM_NAME_DESCRIPTION = "Name of the JMX check";
    private static final String PARAM_ALL_DESCRIPTION = "Deletes all JMX checks configured for the given subaccount and application";

    @Parameter(names = { "-b", "-application", "--application" }, description = "Name of the application you want to manage, configure, or deploy", validateWith = SACValidator.class)
    protected String application;

    @Override
    public String getApplication() {
        return application;
    }

    @Parameter(names = { PARAM_NAME, PARAM_NAME_LONG }, description = PARAM_NAME_DESCRIPTION)
    private String name;

    /**
     * Defaults to false, and only the flag's presence turns it on.
     */
    @Parameter(names = { PARAM_ALL, PARAM_ALL_LONG }, description = PARAM_ALL_DESCRIPTION, validateWith = NoValidator.class)
    private boolean all = false;

    public String getName() {
        return COMMAND_NAME;
    }

    @Override
    protected void executeCommand() throws CommandException {
        dumpOperation("Running delete-jmx-check with the following parameters:", "name", name, "delete all", all);

        // Bad option combinations raise HelpException before any request is sent.
        if (areOptionsInvalid()) {
            throw new HelpException("Invalid command parameters provided, one of --name/-n or --all/-A needs to be specified");
        }

        CustomChecksInfo checkInfo = getLandscapeCheckInfo();

        MonitoringResponse<?> response = monitoringClient.deleteCustomServiceConfiguration(checkInfo);

        if (response.getStatus() == 200) {
            logInfo("delete.success");
            traceDebug("Delete JMX check operation with exit code " + response.getStatus());
        } else {
            handleErrorResponse(response);
        }
    }

    private boolean areOptionsInvalid() {
        // True unless exactly one of name and all is set: a name such as cpu together with --all
        // is invalid, neither option is invalid, and either one alone passes. A blank name counts
        // as absent.
        return (!nullOrEmpty(name) && all) || (nullOrEmpty(name) && !all);
    }

    private CustomChecksInfo getLandscapeCheckInfo() {
        CustomChecksInfo info = new CustomChecksInfo();
        info.setSpace(account);
        info.setType(calculateType());
        // Application and component are used as given, with no HANA XS validation.
        info.setAppliance(application);
        info.setComponent(component);

        info.setServiceTemplate("check-jmx-service-generic-template");
        // no service name means all JMX checks
        if (all) {
            // areOptionsInvalid guarantees that name is empty whenever all is set, so this branch
            // only turns an absent or empty name into null.
            info.setServiceName(null);
        } else {
            info.setServiceName(name);
        }
        return info;
    }

    @Override
    protected String getMessageGroup() {
        return "jmx";
    }

    @Override
    protected String getMessageSubGroup() {
        return "jmx.delete";
    }
}
