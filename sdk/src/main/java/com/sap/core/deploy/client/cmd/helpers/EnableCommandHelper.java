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
 * Enable command helper class.
 */
public class EnableCommandHelper extends Helper {
    /**
     * Exit code  in case of enable failure.
     */
    public static final int EXIT_CODE_ENABLE_FAILED = 56;

    /**
     * Constructor with account.
     *
     * @param account The account.
     * @param command the enable command.
     */
    public EnableCommandHelper(String account, DeployConsoleCommand command) {
        super(account, command);
    }

    /**
     * Constructor without account.
     *
     * @param command the enable command.
     */
    public EnableCommandHelper(DeployConsoleCommand command) {
        super(command);
    }

    /**
     * Enable an application.
     *
     * @param application The application.
     * @param component   The component.
     * @param tenant      The tenant (optional)
     */
    public void enable(String application, String component, String tenant) {
        // Validation comes first so bad input stops with help exit code 123 before any output or
        // remote call.
        if (!CheckHelper.checkArgsSpecifiedAccountApplicationHost(account, application, host)) {
            throw new HelpException("Invalid parameters", 123);
        }

        // Printed before initializeDeployClient, so the request is shown even when authentication
        // or the call fails.
        dumpParameters("enable", application, component, tenant);

        enableInternal(application, component, tenant);
    }

    /**
     * Enable an application using an application process ID.
     *
     * @param applicationProcessId The application process ID
     */
    public void enable(String applicationProcessId) {
        if (!CheckHelper.checkArgSpecified("-i", "--application-process-id", applicationProcessId)) {
            throw new HelpException("Invalid parameters", 123);
        }

        List<Object> argsList = new ArrayList<Object>();

        Collections.addAll(argsList, "application process ID", applicationProcessId);
        // The tenant pair is always null on the process-ID path; it keeps the same key order as
        // dumpParameters.
        Collections.addAll(argsList, "host", host, "tenant", null);

        DumpHelper.dumpOperationList(user, "Requesting enable for:", argsList.toArray());

        enableInternal(applicationProcessId);
    }

    /**
     * Perform actual remote call to enable an application using appname and account.
     *
     * @param application The application name.
     * @param component   The component name.
     * @param tenant      The tenant (optional).
     */
    private void enableInternal(String application, String component, String tenant) {
        LifecycleResult lifecycleResult = null;

        // deployer is null until this runs, so it must precede the enable call.
        initializeDeployClient();

        try {
            lifecycleResult = deployer.enable(application, component, host, tenant);
        } catch (CommandException ce) {
            // CommandException is passed through with its own exit code; any other exception
            // becomes 56. This order of catch clauses is required.
            throw ce;
        } catch (Exception e) {
            throw new CommandException("Enable failed", e, EXIT_CODE_ENABLE_FAILED);
        }

        // The result check uses the same exit code 56 as the wrapped exception path.
        DeployDumpHelper.printAndCheckLifecycleResult("Enable", lifecycleResult, EXIT_CODE_ENABLE_FAILED);
    }

    /**
     * Perform actual remote call to enable an application using application process ID.
     *
     * @param applicationProcessId The application process ID.
     */
    private void enableInternal(String applicationProcessId) {
        initializeDeployClient();

        LifecycleResult lifecycleResult = null;
        try {
            lifecycleResult = deployer.enable(applicationProcessId, host);
        } catch (CommandException ce) {
            throw ce;
        } catch (Exception e) {
            throw new CommandException("Enable failed", e, EXIT_CODE_ENABLE_FAILED);
        }

        DeployDumpHelper.printAndCheckLifecycleResult("Enable", lifecycleResult, EXIT_CODE_ENABLE_FAILED);
    }

    /**
     * Helper method for parameter dump.
     *
     * @param operation   The operation being performed.
     * @param application The application.
     * @param component   The component.
     * @param tenant      The tenant.
     */
    public void dumpParameters(String operation, String application, String component, String tenant) {
        List<Object> argsList = new ArrayList<Object>();

        // Null and exactly "web" are skipped, case-sensitively; any other component is printed
        // first.
        if (component != null && !"web".equals(component)) {
            Collections.addAll(argsList, "component", component);
        }

        // Entries alternate label and value: "application", app, "account", account, "host", host,
        // "tenant", tenant.
        Collections.addAll(argsList, "application", application,
                "account", account, "host", host, "tenant", tenant);

        DumpHelper.dumpOperationList(user, "Requesting " + operation + " for:", argsList.toArray());
    }
}
