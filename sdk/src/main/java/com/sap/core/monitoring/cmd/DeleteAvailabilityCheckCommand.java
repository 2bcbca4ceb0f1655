/*
 * Deletes the availability check that the application, component and subaccount options identify,
 * through the monitoring client. executeCommand logs the call and applies the same HANA XS and
 * component checks as the create command. It then builds a CustomChecksInfo named by the fixed
 * service name Availability Check and sends a delete request. Only a 200 counts as success.
 */
package com.sap.core.monitoring.cmd;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.beust.jcommander.Parameters;
import com.sap.core.monitoring.web.client.MonitoringResponse;
import com.sap.core.monitoring.web.common.CustomChecksInfo;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

/**
 * Command to delete availability check on en application or landscape
 */
@Parameters(commandDescription = "Deletes an application availability check")
public class DeleteAvailabilityCheckCommand extends AbstractMonitoringCommand {
    private static final String COMMAND_NAME = "delete-availability-check";

    @Parameter(names = { "-b", "-application", "--application" }, description = "Application name for Java applications or instance-name:application for HANA XS applications.\nInstance name refers to productive or trial SAP HANA instance database name.")
    protected String application;

    @Override
    public String getApplication() {
        return application;
    }

    public String getName() {
        return COMMAND_NAME;
    }

    /**
     * If component parameter is set, we forbid component:application applications
     * All other combinations are permitted.
     * 
     * If component parameter is not provided, components are omitted and
     * application parameter may specify instance name component:application
     */
    void validateArguments() {
        // Rejects a HANA XS application combined with a component; no URL rule applies here,
        // because this command takes no URL.
        validateHanaXsApplicationArguments(application);

        // in case component is supplied as parameter, and application is hana-xs (instance-name-with-java:hank-xs)
        if (isHanaXsApplication(application) && component != null) {
            String message = getMessage("create.invalidarguments");
            throw new ParameterException(message);
        }
    }

    @Override
    protected void executeCommand() throws CommandException {
        // Only the header is logged, since no parameters are passed to dumpOperation.
        dumpOperation("Running delete-availability-check with the following parameters:");
        validateArguments();

        CustomChecksInfo checkInfo = getLandscapeCheckInfo();

        MonitoringResponse<?> response = monitoringClient.deleteCustomServiceConfiguration(checkInfo);

        // Deletion succeeds only on 200; any other status goes to handleErrorResponse.
        if (response.getStatus() == 200) {
            logInfo("delete.success");
            traceDebug("Delete availability check opertain with exit code " + response.getStatus());
        } else {
            handleErrorResponse(response);
        }
    }

    /**
     * Space and type are set before getCustomChecksInfo, and the service name is set afterwards on
     * the returned object, so the name is kept whichever object that call returns.
     */
    protected CustomChecksInfo getLandscapeCheckInfo() {
        CustomChecksInfo info = new CustomChecksInfo();
        info.setSpace(account);
        info.setType(calculateType());

        info = getCustomChecksInfo(account, application, component, info);

        info.setServiceName("Availability Check");
        return info;
    }

    @Override
    protected String getMessageGroup() {
        return "availability";
    }

    @Override
    protected String getMessageSubGroup() {
        return "availability.delete";
    }
}
