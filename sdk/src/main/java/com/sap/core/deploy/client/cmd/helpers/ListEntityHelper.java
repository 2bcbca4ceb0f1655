package com.sap.core.deploy.client.cmd.helpers;

import com.sap.core.deploy.client.RepositoryResult;
import com.sap.core.deploy.client.cmd.commands.DeployConsoleCommand;
import com.sap.core.deploy.client.cmd.timeout.SynchronousProgressMonitor;
import com.sap.core.deploy.client.cmd.util.DeployDumpHelper;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * List entity command helper.
 */
public class ListEntityHelper extends Helper {
    /**
     * Applications listing progress message.
     */
    private static final String APPLICATIONS_LIST_MESSAGE = "Listing applications...";

    /**
     * Components listing message.
     */
    private static final String COMPONENTS_LIST_MESSAGE = "Listing components...";

    /**
     * Constructor with account name.
     *
     * @param account The account name.
     * @param command the list command.
     */
    public ListEntityHelper(String account, DeployConsoleCommand command) {
        super(account, command);
    }

    /**
     * List applications from current account.
     *
     * @return Applications and operation status.
     */
    public RepositoryResult getApplications() {
        initializeDeployClient();

        // Each listing gets its own progress monitor with its own message.
        SynchronousProgressMonitor monitor = new SynchronousProgressMonitor(APPLICATIONS_LIST_MESSAGE);

        try {
            // Started inside the try so the finally block stops the monitor even if starting or
            // listing throws.
            monitor.startMonitor();

            // A non-zero result code is returned, not thrown; the regex overloads check it.
            return this.deployer.listAppliances(this.host);
        } catch (Exception e) {
            // Every exception, including a CommandException, is rewrapped with exit code 115.
            throw new CommandException("Application listing failed", e, 115);
        } finally {
            monitor.stopMonitor();
        }
    }

    /**
     * List applications on current account, filtered by regex.
     *
     * @param regex The regex.
     * @return Filtered applications.
     */
    public Set<String> getApplications(String regex) {
        RepositoryResult repositoryResult = getApplications();

        // A non-zero result code stops with exit code 149 before the regex is compiled.
        if (repositoryResult.getCode() != 0) {
            throw new CommandException("Cannot list applications in account [" + this.account + "]", 149);
        } else {
            String[] applications = repositoryResult.getEntities();
            // An invalid regex throws PatternSyntaxException unwrapped, after the remote listing
            // has already run.
            Pattern applicationPattern = Pattern.compile(regex);
            // Keeps the server's order and drops duplicate names.
            Set<String> matchingApplications = new LinkedHashSet<String>();

            for (String applicationName : applications) {
                // matches() needs the whole name to match: "app" does not match "app1", "app.*"
                // does.
                if (applicationPattern.matcher(applicationName).matches()) {
                    matchingApplications.add(applicationName);
                }
            }
            DeployDumpHelper.dumpWithDateNewLine("Found [" + matchingApplications.size() + "] applications");

            return matchingApplications;
        }
    }

    /**
     * List components in an application.
     *
     * @param application The application name.
     * @return The components and retrieval status.
     */
    public RepositoryResult getComponents(String application) {
        initializeDeployClient();

        SynchronousProgressMonitor monitor = new SynchronousProgressMonitor(COMPONENTS_LIST_MESSAGE);

        try {
            monitor.startMonitor();
            // Any failure here becomes exit code 117, whatever its original type.
            return this.deployer.listComponents(application, this.host);
        } catch (Exception e) {
            throw new CommandException("Component listing failed", e, 117);
        } finally {
            monitor.stopMonitor();
        }
    }

    /**
     * List components in an application with regex.
     *
     * @param application The application.
     * @param regex       The regex.
     * @return The filtered components.
     */
    public Set<String> getComponents(String application, String regex) {
        RepositoryResult repositoryResult = getComponents(application);

        // A non-zero result code stops with exit code 150.
        if (repositoryResult.getCode() != 0) {
            throw new CommandException("Cannot list components in account [" + this.account + "]", 150);
        }

        String[] components = repositoryResult.getEntities();
        Pattern componentPattern = Pattern.compile(regex);
        Set<String> matchingComponents = new LinkedHashSet<String>();

        for (String componentName : components) {
            // Whole-name match, as in getApplications.
            if (componentPattern.matcher(componentName).matches()) {
                matchingComponents.add(componentName);
            }
        }
        DeployDumpHelper.dumpWithDateNewLine("Found [" + matchingComponents.size() + "] components");

        return matchingComponents;
    }
}
