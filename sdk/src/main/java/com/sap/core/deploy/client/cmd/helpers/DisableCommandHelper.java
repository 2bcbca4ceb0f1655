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
 * Disable command helper class.
 */
public class DisableCommandHelper extends Helper {
    /**
     * Exit code in case of disable failure.
     */
    public static final int EXIT_CODE_DISABLE_FAILED = 53;

    /**
     * Constructor with account.
     *
     * @param account The account.
     * @param command the disable command.
     */
    public DisableCommandHelper(String account, DeployConsoleCommand command) {
        super(account, command);
    }

    /**
     * Constructor without account.
     *
     * @param command the disable command.
     */
    public DisableCommandHelper(DeployConsoleCommand command) {
        super(command);
    }

    /**
     * Disable an application.
     *
     * @param application The application.
     * @param component   The component.
     * @param tenant      The tenant (optional)
     */
    public void disable(String application, String component, String tenant) {
        // Arguments are checked before anything is printed or sent, so an invalid call never
        // reaches the deployer and fails with help exit code 123.
        if (!CheckHelper.checkArgsSpecifiedAccountApplicationHost(account, application, host)) {
            throw new HelpException("Invalid parameters", 123);
        }

        // The request is printed before the client is initialized, so it shows even if the
        // password prompt or the remote call then fails.
        dumpParameters("disable", application, component, tenant);

        disableInternal(application, component, tenant);
    }

    /**
     * Disable an application using an application process ID.
     *
     * @param applicationProcessId The application process ID.
     */
    public void disable(String applicationProcessId) {
        if (!CheckHelper.checkArgSpecified("-i", "--application-process-id", applicationProcessId)) {
            throw new HelpException("Invalid parameters", 123);
        }

        List<Object> argsList = new ArrayList<Object>();

        Collections.addAll(argsList, "application process ID", applicationProcessId);
        // Tenant is always listed as null on this path, since disabling by process ID takes no
        // tenant; the label/value layout matches dumpParameters.
        Collections.addAll(argsList, "host", host, "tenant", null);

        DumpHelper.dumpOperationList(user, "Requesting disable for:", argsList.toArray());

        disableInternal(applicationProcessId);
    }

    /**
     * Perform actual remote call to disable application using appname and account.
     *
     * @param application The application.
     * @param component   The component.
     * @param tenant      The tenant (optional).
     */
    private void disableInternal(String application, String component, String tenant) {
        LifecycleResult lifecycleResult = null;

        // Must run before deployer is used: deployer stays null until initializeDeployClient
        // assigns it.
        initializeDeployClient();

        try {
            lifecycleResult = deployer.disable(application, component, host, tenant);
        } catch (CommandException ce) {
            // A CommandException keeps its own exit code; only other exceptions become code 53.
            // This catch must stay ahead of the Exception catch.
            throw ce;
        } catch (Exception e) {
            throw new CommandException("Disable failed", e, EXIT_CODE_DISABLE_FAILED);
        }

        // The result check is given the same exit code as the wrapped exception, so both failure
        // paths report 53.
        DeployDumpHelper.printAndCheckLifecycleResult("Disable", lifecycleResult, EXIT_CODE_DISABLE_FAILED);
    }

    /**
     * Perform actual remote call to disable an application using application process ID.
     *
     * @param applicationProcessId The application process ID.
     */
    private void disableInternal(String applicationProcessId) {
        initializeDeployClient();

        LifecycleResult lifecycleResult = null;
        try {
            lifecycleResult = deployer.disable(applicationProcessId, host);
        } catch (CommandException ce) {
            throw ce;
        } catch (Exception e) {
            throw new CommandException("Disable failed", e, EXIT_CODE_DISABLE_FAILED);
        }

        DeployDumpHelper.printAndCheckLifecycleResult("Disable", lifecycleResult, EXIT_CODE_DISABLE_FAILED);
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

        // A null or exactly "web" component is left out of the dump; the test is case-sensitive,
        // so "WEB" is still listed.
        if (component != null && !"web".equals(component)) {
            Collections.addAll(argsList, "component", component);
        }

        // The list alternates label and value, e.g. component "worker" gives ["component",
        // "worker", "application", app, ...].
        Collections.addAll(argsList, "application", application,
                "account", account, "host", host, "tenant", tenant);

        DumpHelper.dumpOperationList(user, "Requesting " + operation + " for:", argsList.toArray());
    }
}
