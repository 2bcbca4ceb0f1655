package com.sap.core.deploy.client.cmd.helpers;

import com.sap.core.deploy.client.IDeployer;
import com.sap.core.deploy.client.Status;
import com.sap.core.deploy.client.StatusResult;
import com.sap.core.deploy.client.cmd.commands.DeployConsoleCommand;
import com.sap.core.deploy.client.cmd.timeout.HotUpdateProgressMonitor;
import com.sap.core.deploy.client.cmd.timeout.StartStopProgressMonitor;
import com.sap.core.deploy.client.cmd.util.DeployDumpHelper;
import com.sap.core.deploy.client.cmd.util.DescriptorHelper;
import com.sap.core.deploy.client.utils.DeployClientUtils;
import com.sap.core.deploy.commons.hotupdate.Strategy;
import com.sap.core.deploy.client.Descriptor;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Hot update command help class.
 */
public class HotUpdateHelper extends DeployHelper {

    /**
     * The account is passed through unchanged; a null account reaches checkArgsDeploy as null.
     */
    public HotUpdateHelper(String account, DeployConsoleCommand command) {
        super(account, command);
    }

    /**
     * Hot update an application with the provided parameters.
     * <p/>
     * List of files separated by ',' can be supplied in the "source" argument.
     *
     * @param application          The application.
     * @param component            The component (optional).
     * @param source               The path to the archives.
     * @param strategyString       Hot update strategy.
     * @param synchronousOperation Wait for operation to complete.
     * @param uploadConnections    Number of upload connections.
     */
    public void hotUpdate(String application, String component, String source, String strategyString,
                          boolean synchronousOperation, String uploadConnections) {
        //split the list by commas if possible
        String[] deploymentLocations = DeployClientUtils.splitStringWithTrim(source, ",");

        // Local sources are inspected before any argument check, so I/O problems (105) or an
        // invalid list (106) surface first.
        boolean warsAndBundlesDetected;

        Map<String, String> ignoredFilesAndReason = new HashMap<String, String>();

        try {
            // True when at least one WAR file or bundle is found; ignoredFilesAndReason is filled
            // as a side effect of the same call.
            warsAndBundlesDetected = (DeployClientUtils.detectLocalWarFilesAndBundles(deploymentLocations,
                    ignoredFilesAndReason).length > 0);
        } catch (IOException ioe) {
            throw new CommandException(
                    "I/O error occurred while verifying the provided source locations for deployment", ioe,
                    105);
        } catch (IllegalArgumentException e) {
            throw new CommandException("Invalid list of source locations, provided for deployment", e,
                    106);
        }

        // Ignored files are listed before the argument check, so they are shown even when the
        // check rejects the call.
        if (!ignoredFilesAndReason.isEmpty()) {
            printIgnoredFiles(ignoredFilesAndReason);
        }

        // When the check returns false the method returns without deploying and without any
        // exception from here.
        if (checkArgsDeploy(account, application, component, source, host, null, null, warsAndBundlesDetected)) {
            //empty descriptor
            Descriptor jpaasRepoDescriptor = DescriptorHelper.createDescriptor(source, null, "0.0.0",
                    null, null, "ERROR",
                    1,
                    1,
                    null, null, null,
                    null, uploadConnections, null, null, null,
                    "none",
                    10, "permanent_storage", null);

            //hot-update strategy
            Strategy strategy = Strategy.fromOptionName(strategyString);

            // An unknown --strategy value yields null; it stops with exit code 40 after the
            // descriptor is built but before anything is deployed.
            if (strategy == null) {
                String errorMessage = "Invalid value in parameter --strategy"
                        + ". Acceptable values are: " + Strategy.getValues() + "\n";

                throw new CommandException(errorMessage, 40);
            }

            // The strategy travels to the server as its index under the "hot-update" key.
            jpaasRepoDescriptor.set("hot-update", strategy.getIndex());

            //perform the operation
            deployOperation(application, component, null, jpaasRepoDescriptor, "Hot-update");

            // No application process ID is known here, so waiting is by application and component;
            // failures are not ignored and use exit code 122.
            if (synchronousOperation) {
                DeployDumpHelper.printStatusResult(waitForStatus(deployer, null, application, component, Status.STARTED,
                        122, false), component);
            }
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
    @Override
    protected StatusResult waitForStatus(IDeployer deployer, String applicationProcess, String application,
                                         String component, Status status, int exitCode, boolean ignoreFailure) {
        try {
            // Same as Helper.waitForStatus except that a HotUpdateProgressMonitor is used for the
            // wait.
            StartStopProgressMonitor monitor = new HotUpdateProgressMonitor(applicationProcess,
                    account, application, component, status, deployer, this.host);
            return monitor.waitForStatus();
        } catch (Exception e) {
            if (!ignoreFailure) {
                throw new CommandException("Waiting for status failed", e,
                        exitCode);
            }
            return new StatusResult(e);
        }
    }
}
