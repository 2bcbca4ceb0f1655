package com.sap.core.deploy.client.cmd.helpers;

import com.sap.core.deploy.client.LifecycleResult;
import com.sap.core.deploy.client.cmd.commands.DeployConsoleCommand;
import com.sap.core.deploy.client.cmd.util.CheckHelper;
import com.sap.core.deploy.client.cmd.util.DeployDumpHelper;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is a helper for set/clear downtime application operations
 *
 */
public class SetClearDowntimeHelper extends Helper {
    /**
     * Exit code in case of set-downtime-app failure.
     */
    public static final int EXIT_CODE_SET_DOWNTIME_APP_FAILED = 57;

    /**
     * Exit code in case of clear-downtime-app failure.
     */
    public static final int EXIT_CODE_CLEAR_DOWNTIME_APP_FAILED = 58;

    /**
     * Constructor with account.
     *
     * @param account account parameter
     * @param command the deploy command that calls the helper
     */
    public SetClearDowntimeHelper(String account, DeployConsoleCommand command) {
        super(account, command);
    }

    /**
     * Set an application downtime using an downtime application.
     *
     * @param application         the ID of the application
     * @param component           the component
     * @param downtimeApplication the ID of the downtime application
     * @param tenant              the tenant
     */
    public void setDowntimeApp(String application, String component, String downtimeApplication, String tenant) {
        // Unlike clear, setting downtime also requires the downtime application to be specified;
        // failure gives help exit code 123.
        if (!CheckHelper.checkArgsSpecifiedForAppDowntime(account, application, component, host, downtimeApplication)) {
            throw new HelpException("Invalid parameters", 123);
        }

        // Printed before the client is initialized, so it shows even if authentication or the call
        // fails.
        dumpParameters("set-downtime-app", application, component, downtimeApplication, tenant);

        initializeDeployClient();
        LifecycleResult lifecycleResult = null;
        try {
            lifecycleResult = deployer.setDowntimeApp(application, component, host, downtimeApplication, tenant);
        } catch (CommandException ce) {
            // A CommandException keeps its own exit code; other exceptions map to 57.
            throw ce;
        } catch (Exception e) {
            throw new CommandException("set-downtime-app failed", e, EXIT_CODE_SET_DOWNTIME_APP_FAILED);
        }
        DeployDumpHelper.printAndCheckLifecycleResult("set-downtime-app", lifecycleResult,
                EXIT_CODE_SET_DOWNTIME_APP_FAILED);
    }

    /**
     * Clear the downtime for an application.
     *
     * @param application the ID of the application
     * @param component   the component
     * @param tenant      the tenant
     */
    public void clearDowntimeApp(String application, String component, String tenant) {
        // Clearing needs account, application, component and host, but no downtime application.
        if (!CheckHelper.checkArgsSpecifiedAccountApplicationComponentHost(account, application, component, host)) {
            throw new HelpException("Invalid parameters", 123);
        }

        // The downtime application is null here but is still listed, keeping one layout for both
        // operations.
        dumpParameters("clear-downtime-app", application, component, null, tenant);

        initializeDeployClient();
        LifecycleResult lifecycleResult = null;
        try {
            lifecycleResult = deployer.clearDowntimeApp(application, component, host, tenant);
        } catch (CommandException ce) {
            throw ce;
        } catch (Exception e) {
            // Failures other than CommandException map to exit code 58.
            throw new CommandException("clear-downtime-app failed", e, EXIT_CODE_CLEAR_DOWNTIME_APP_FAILED);
        }
        DeployDumpHelper.printAndCheckLifecycleResult("clear-downtime-app", lifecycleResult,
                EXIT_CODE_CLEAR_DOWNTIME_APP_FAILED);
    }

    /**
     * Helper method for parameter dump.
     *
     * @param operation           name of the operation
     * @param application         Application
     * @param component           Component
     * @param downtimeApplication Downtime Application ID
     * @param tenant              Tenant
     */
    private void dumpParameters(String operation, String application, String component, String downtimeApplication,
                                String tenant) {
        List<Object> argsList = new ArrayList<Object>();

        // Case-insensitive, so "WEB" is skipped too; a null component does not equal "web" and is
        // listed as null.
        if (!"web".equalsIgnoreCase(component)) {
            Collections.addAll(argsList, "component", component);
        }

        // Entries alternate label and value; the component pair, when present, comes first.
        Collections.addAll(argsList, "application", application, "account", account, "host", host,
                "downtime-application", downtimeApplication, "tenant", tenant);

        DumpHelper.dumpOperationList(user, "Requesting " + operation + " for:", argsList.toArray());
    }

}
