/*
 * Restarts an application component, either one named target or every application whose name
 * matches a regular expression. run validates the names only in the plain case and delegates each
 * restart to a StartStopHelper. In pattern mode, a ListEntityHelper expands the application
 * pattern, and for a non-web component also the component pattern within each application, with
 * one restart issued per match. The helpers are built by two separate package-visible factory
 * methods, so a subclass can supply other helpers.
 */
package com.sap.core.deploy.client.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.deploy.client.cmd.converters.ApplicationProcessIdParameterConverter;
import com.sap.core.deploy.client.cmd.helpers.ListEntityHelper;
import com.sap.core.deploy.client.cmd.helpers.StartStopHelper;
import com.sap.core.deploy.client.cmd.util.CheckHelper;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.util.Set;

/**
 * Command for stopping and then starting an application.
 * 
 */
@Parameters(commandDescription = "Restarts an application")
public class RestartCommand extends DeployRemoteCommand
{
    @Parameter(names =
    { "-b", "-application", "--application" }, description = "Application")
    String application;
    
    /**
     * Defaults to web; in pattern mode web is restarted directly for each matching application
     * without listing components.
     */
    @Parameter(names =
    { "-c", "-component", "--component" }, description = "Component", hidden = true)
    String component = "web";
    
    @Parameter(names =
    { "-t", "-tenant", "--tenant" }, description = "Tenant-isolated application process for the given tenant", hidden = true)
    String tenant;
    
    @Parameter(names =
    { "-y", "-sync", "--synchronous" }, description = "Wait for the operation to complete")
    boolean synchronous;
    
    /**
     * This and the next hidden flags are passed unchanged to every restart call, in both modes.
     */
    @Parameter(names =
    { "-k", "--status-check" }, description = "Operation will fail if the component is not deployed or already in the desired state", hidden = true)
    boolean statusCheck;
    
    @Parameter(names = "--ignore-failure", description = "Failed operation will not cause the command to exit with error", hidden = true)
    boolean ignoreFailure;
    
    @Parameter(names = "--regular-expression", description = "Treat the application name as regular expression pattern", hidden = true)
    boolean regExp;
    
    /**
     * The same process ID is passed to every restart call, including each call in pattern mode.
     */
    @Parameter(names =
    { "-i", "--application-process-id" }, description = "ID of the process to be stopped (optional)", converter = ApplicationProcessIdParameterConverter.class)
    String applicationProcessId;
    
    @Parameter(names = "--disabled", description = "Starts an application process in disabled state, so that it is not available for new connections")
    boolean startDisabled;
    
    @Override
    public void run() throws CommandException
    {
        // In pattern mode the application name is a pattern, so the plain name and component check
        // would not apply and is skipped.
        if(!regExp)
        {
            CheckHelper.validateApplicationAndComponentArguments(application, component);
        }
        
        StartStopHelper startStopHelper = createStartStopHelper(account);
        
        if(regExp)
        {
            // The pattern is echoed once for the whole batch rather than once per application.
            startStopHelper.dumpParameters("mass restart", null, application, component, null, synchronous,
                    startDisabled);
            
            ListEntityHelper listEntityHelper = createListEntityHelper(account);
            // Expands the pattern to matching application names; an empty set means no restart is
            // issued and the command ends normally.
            Set<String> matchingApplications = listEntityHelper.getApplications(application);
            
            for(String applicationName : matchingApplications)
            {
                // equals is case-sensitive here, so a component given as WEB goes through the
                // component listing branch.
                if(component.equals("web"))
                {
                    startStopHelper.restart(applicationProcessId, applicationName, component, tenant, synchronous,
                            statusCheck, ignoreFailure, startDisabled);
                }
                else
                {
                    // The component is also expanded per application; for example, two matching
                    // applications with two matching components each give four restart calls.
                    Set<String> matchingComponents = listEntityHelper.getComponents(applicationName, component);
                    for(String matchingComponent : matchingComponents)
                    {
                        startStopHelper.restart(applicationProcessId, applicationName, matchingComponent, tenant,
                                synchronous, statusCheck, ignoreFailure, startDisabled);
                    }
                }
            }
        }
        else
        {
            // Without a pattern, exactly one restart is issued for the given application and
            // component.
            startStopHelper.restart(applicationProcessId, application, component, tenant, synchronous, statusCheck,
                    ignoreFailure, startDisabled);
        }
    }
    
    @Override
    public String getName()
    {
        return "restart";
    }
    
    /**
     * Constructs new {@link StartStopHelper} for the specified account.
     * 
     * @param account
     *            particular account.
     * @return in place helper.
     */
    StartStopHelper createStartStopHelper(String account)
    {
        return new StartStopHelper(account, this);
    }
    
    /**
     * Constructs new {@link ListEntityHelper} for the specified account.
     * 
     * @param account
     *            particular account.
     * @return in place helper.
     */
    ListEntityHelper createListEntityHelper(String account)
    {
        return new ListEntityHelper(account, this);
    }
}
