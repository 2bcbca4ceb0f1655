package com.sap.core.deploy.client.cmd.helpers;

import com.sap.core.deploy.client.DeployClient;
import com.sap.core.deploy.client.IDeployer;
import com.sap.core.deploy.client.Status;
import com.sap.core.deploy.client.StatusResult;
import com.sap.core.deploy.client.cmd.commands.DeployConsoleCommand;
import com.sap.core.deploy.client.cmd.timeout.StartStopProgressMonitor;
import com.sap.core.deploy.client.cmd.util.DeployDumpHelper;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

/**
 * Helper class for Deploy commands.
 */
public abstract class Helper {
    /**
     * Account.
     */
    String account;

    /**
     * Host.
     */
    String host;

    /**
     * User.
     */
    String user;

    /**
     * Deployer.
     */
    IDeployer deployer;

    /**
     * Deploy console command.
     */
    DeployConsoleCommand command;

    /**
     * Protected constructor of the deploy helper.
     *
     * @param account Account.
     * @param command deploy console command
     */
    protected Helper(String account, DeployConsoleCommand command) {
        // account may be null here as well; a null account selects the account-less deploy
        // interface.
        this.account = account;
        this.host = command.getHost();
        this.user = command.getUser();
        this.command = command;
    }

    /**
     * Protected constructor of the deploy helper.
     *
     * @param command deploy console command.
     */
    protected Helper(DeployConsoleCommand command) {
        // account stays null, so initializeDeployClient takes the account-less branch.
        this.host = command.getHost();
        this.user = command.getUser();
        this.command = command;
    }

    /**
     * Initialize deploy client - singleton.
     */
    void initializeDeployClient() {
        //force interactive auth if password is not yet set
        command.askForPasswordAndInitHttpClient();

        // The password prompt above runs on every call, but deployer is created only once per
        // helper and then reused.
        if (deployer == null) {
            // Which factory is used is fixed by the first call; changing account later has no
            // effect once deployer is set.
            if (account != null) {
                deployer = DeployClient.getDeployInterface(account, command.getHttpClient());
            } else {
                deployer = DeployClient.getDeployInterface(command.getHttpClient());
            }
        }
    }

    /**
     * Dumps message and - If statusCheck is true - stops command execution
     *
     * @param msg         Message to print.
     * @param exitCode    Exit code.
     * @param statusCheck Status check.
     */
    protected void dumpAndExit(String msg, int exitCode, boolean statusCheck) {
        // true prints an error and stops with exitCode; false only prints a warning and execution
        // continues.
        if (statusCheck) {
            DeployDumpHelper.dumpErrorMessage(msg);
            throw new CommandException(msg, exitCode);
        } else {
            DeployDumpHelper.dumpWarningMessage(msg);
        }
    }

    /**
     * Wait for a specific status.
     *
     * @param deployer           Deployer.
     * @param applicationProcess Application process ID.
     * @param application        Application name.
     * @param component          Component name.
     * @param status             Status e.g STARTED, STOPPED.
     * @param exitCode           Exit code.
     * @param ignoreFailure      Ignore failure
     * @return Status result
     */
    protected StatusResult waitForStatus(IDeployer deployer, String applicationProcess, String application,
                                         String component, Status status, int exitCode, boolean ignoreFailure) {
        try {
            StartStopProgressMonitor monitor = new StartStopProgressMonitor(applicationProcess,
                    account, application, component, status, deployer, this.host);
            // Uses this helper's host, not a parameter, alongside the given deployer.
            return monitor.waitForStatus();
        } catch (Exception e) {
            // With ignoreFailure the exception is wrapped in a StatusResult and returned, so
            // callers must inspect the result instead of catching.
            if (!ignoreFailure) {
                throw new CommandException("Waiting for status failed", e, exitCode);
            }
            return new StatusResult(e);
        }
    }
}
