/*
 * Reports the deployment status of an application, one of its components, or a single application
 * process, and turns that status into the command's outcome. run picks a path by whether a process
 * ID was given. Without one, account and application are required, and the query goes by
 * application, adding every listed component when no component is named. With one, account and
 * application are ignored and the process is queried directly. Both paths echo the input and
 * initialise the HTTP client before any remote call, then print the result and throw a
 * CommandException for not-found or other failed results, while a forbidden result still ends
 * normally.
 */
package com.sap.core.deploy.client.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.deploy.client.DeployClient;
import com.sap.core.deploy.client.IDeployer;
import com.sap.core.deploy.client.RepositoryResult;
import com.sap.core.deploy.client.Status;
import com.sap.core.deploy.client.StatusResult;
import com.sap.core.deploy.client.cmd.converters.ApplicationProcessIdParameterConverter;
import com.sap.core.deploy.client.cmd.util.CheckHelper;
import com.sap.core.deploy.client.cmd.util.DeployDumpHelper;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;
import com.sap.jpaas.infrastructure.console.validator.SACValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Command for getting an application status.
 *
 */
@Parameters(commandDescription = "Provides the status of an application")
public class GetStatusCommand extends DeployRemoteCommand
{
    /**
     * Exit code used when the process-ID status query throws an exception other than a
     * CommandException.
     */
    public final static int EXIT_CODE_STATUS_FAILED = 52;
    
    /**
     * Hidden alias for the application name; when given, run copies it over application after the
     * pair has been validated together.
     */
    @Parameter(names = { "-appliance", "--appliance" }, description = "Appliance", validateWith = SACValidator.class, hidden = true)
    String deprecated_appliance;
    
    @Parameter(names =
    { "-b", "-application", "--application" }, description = "Application", validateWith = SACValidator.class)
    String application;
    
    @Parameter(names =
    { "-c", "-component", "--component" }, description = "Component", validateWith = SACValidator.class, hidden = true)
    String component;
    
    /**
     * When non-null, this switches run to the process path, and account and application are then
     * only warned about.
     */
    @Parameter(names =
    { "-i", "--application-process-id" }, description = "ID of the process to be shown (optional)", converter = ApplicationProcessIdParameterConverter.class)
    String applicationProcessId;
    
    /**
     * Forwarded to every print call, so process IDs are shown at full length.
     */
    @Parameter(names = "--show-full-process-id", description = "Shows the full ID of processes (40 characters). Takes no value. (optional)")
    boolean showFullProcessId;
    
    @Override
    public void run() throws CommandException
    {
        // The pair is validated before the alias is copied, so the check sees both values exactly
        // as the user gave them.
        CheckHelper.validateApplianceApplicationArguments(deprecated_appliance, application);
        if(deprecated_appliance != null)
        {
            application = deprecated_appliance;
        }
        if(applicationProcessId == null)
        {
            if(!CheckHelper.checkArgsSpecifiedAccountApplication(account, application))
            {
                // Querying by application needs both account and application; a missing one is a
                // usage error raised before anything is echoed or requested.
                throw new HelpException("Invalid parameters", 114);
            }
            
            dumpParameters(); // Print the user input
            // Must run before getStatusWithSAC, because getIDeployer builds the deployer from the
            // httpClient set up here.
            askForPasswordAndInitHttpClient();
            
            getStatusWithSAC();
        }
        else
        {
            dumpParameters(); // Print the user input
            // Account and application are echoed and warned about but not required here, since the
            // process ID alone names the target.
            if(CheckHelper.isValueSpecified(account))
            {
                DumpHelper.dumpWarningMessage("Specified account [" + account + "] will not be used");
            }
            if(CheckHelper.isValueSpecified(application))
            {
                DumpHelper.dumpWarningMessage("Specified application [" + application + "] will not be used");
            }
            askForPasswordAndInitHttpClient();
            
            getStatusWithProcessID();
        }
        
    }
    
    /**
     * Get the status of an application or a specific component.
     */
    private void getStatusWithSAC()
    {
        // Queries the application-level status first, then the status of each component when none
        // was named, and prints either the single-web shortcut or the overall result plus a
        // per-component table.
        IDeployer deployer = getIDeployer();
        
        StatusResult statusResult;
        // Stays null when a component was named, which skips both the single-web shortcut and the
        // component table.
        Map<String, StatusResult> statusResults = null;
        try
        {
            // This overall result, not any per-component one, drives the final not-found and
            // failure checks.
            statusResult = deployer.getStatus(application, component, "0.0.0", host);
            if(component == null)
            {
                // Only when no component was named is each listed component queried as well.
                statusResults = getComponentsStatuses(deployer);
            }
        }
        catch(CommandException ce)
        {
            // CommandExceptions, including the one raised when listing components fails, pass
            // through with their own exit codes; any other exception is wrapped.
            throw ce;
        }
        catch(Exception e)
        {
            throw new CommandException("Status check failed", e, 113);
        }
        
        // print the result; a lone default component is shown as the application status
        if((component == null) && (statusResults != null) && (statusResults.containsKey("web"))
                && (statusResults.size() == 1))
        {
            // Example: an application whose only component is web prints just that component's
            // result labelled Status; with components web and worker, the overall result is
            // printed unlabelled, followed by one aligned row per component.
            DeployDumpHelper.printStatusResult(statusResults.get("web"), "Status", showFullProcessId);
        }
        else
        {
            // The Status label is used only when a component was named.
            DeployDumpHelper.printStatusResult(statusResult,
                    component != null ? "Status" : null,
                            showFullProcessId);
            dumpComponentStatuses(statusResults);
        }
        
        // check the result
        if(Status.NOT_FOUND.equals(statusResult.getStatus()))
        {
            // The not-found message names the application and, when one was given, the component.
            StringBuilder msg = new StringBuilder("Application [" + application + "]");
            if(component != null)
            {
                msg.append(", component [").append(component).append("]");
            }
            msg.append(" not found");
            
            throw new CommandException(msg.toString(), 141);
        }
        else if(!CheckHelper.isResultOK(statusResult) && !CheckHelper.isResultForbidden(statusResult))
        {
            // A forbidden result is printed but not treated as a failure; any other result that is
            // not OK ends with a generic CommandException.
            throw new CommandException(133);
        }
    }
    
    /**
     * Get the status of an application process.
     */
    private void getStatusWithProcessID()
    {
        // The ID is validated before the deployer is built, so a malformed ID fails without a
        // remote call.
        CheckHelper.validateApplicationProcessId(applicationProcessId);
        IDeployer deployer = getIDeployer();
        
        StatusResult statusResult;
        try
        {
            statusResult = deployer.getStatus(applicationProcessId, host);
        }
        catch(CommandException ce)
        {
            throw ce;
        }
        catch(Exception e)
        {
            throw new CommandException("Status check failed", GetStatusCommand.EXIT_CODE_STATUS_FAILED);
        }
        
        DeployDumpHelper.printStatusResultFromProcess(statusResult, showFullProcessId);
        // check the result
        if(Status.NOT_FOUND.equals(statusResult.getStatus()))
        {
            // A not-found process is reported with the details taken from the result and the
            // shared not-found exit code.
            throw new CommandException(DeployDumpHelper.getMessageDetails(statusResult), DeployDumpHelper.EXIT_CODE_NOT_FOUND);
        }
        else if(!CheckHelper.isResultOK(statusResult) && !CheckHelper.isResultForbidden(statusResult))
        {
            throw new CommandException(133);
        }
    }
    
    /**
     * Chooses an account-scoped deploy interface when account is set and an account-less one
     * otherwise; it relies on httpClient already being initialised.
     */
    protected IDeployer getIDeployer()
    {
        IDeployer deployer = null;
        if(account != null)
        {
            deployer = DeployClient.getDeployInterface(account, httpClient);
        }
        else
        {
            deployer = DeployClient.getDeployInterface(httpClient);
        }
        return deployer;
    }
    
    @Override
    public String getName()
    {
        return "status";
    }
    
    private void dumpParameters()
    {
        // Collects label/value pairs for the echo: the process ID and any non-web component come
        // first, and a component equal to web in any case is left out.
        ArrayList<Object> argsList = new ArrayList<Object>();
        if(applicationProcessId != null)
        {
            Collections.addAll(argsList, new String[]
            { "application process ID", applicationProcessId });
        }
        if((component != null) && (!component.equalsIgnoreCase("web")))
        {
            Collections.addAll(argsList, new String[]
            { "component", component });
        }
        // Application, account and host are always listed, even when they are null.
        Collections.addAll(argsList, new String[]
        { "application", application, "account", account, "host", host });
        DumpHelper.dumpOperationList(user, "Requesting status for:", argsList.toArray());
    }
    
    private Map<String, StatusResult> getComponentsStatuses(IDeployer deployer) throws Exception
    {
        // The components are listed first; a non-zero code prints the server's message, or a
        // generic one when the message is empty, and then stops with a CommandException.
        RepositoryResult repositoryResult = deployer.listComponents(application, host);
        if(repositoryResult.getCode() != 0)
        {
            String message = repositoryResult.getMessage();
            if(CheckHelper.isValueSpecified(message))
            {
                DumpHelper.dumpErrorMessage(message);
            }
            else
            {
                DumpHelper.dumpErrorMessage("Cannot list the components of application [" + application + "]");
            }
            throw new CommandException(147);
        }
        String[] appComponents = repositoryResult.getEntities();
        // TreeMap keeps the components sorted by name, so the printed table has a stable order.
        Map<String, StatusResult> statusResults = new TreeMap<String, StatusResult>();
        for(String cmp : appComponents)
        {
            // One remote status call is made per component.
            statusResults.put(cmp, deployer.getStatus(application, cmp, "0.0.0", host));
        }
        return statusResults;
    }
    
    private void dumpComponentStatuses(Map<String, StatusResult> statusResults)
    {
        // The map is null when a component was named and empty when the application lists none; in
        // both cases nothing is printed.
        if((statusResults == null) || (statusResults.isEmpty()))
        {
            return;
        }
        
        // The longest name sets the column width: for web and worker, maxLength is 6, and each row
        // is printed with width 9.
        int maxLength = 0;
        for(String cmp : statusResults.keySet())
        {
            if(cmp.length() > maxLength)
            {
                maxLength = cmp.length();
            }
        }
        
        for(String cmp : statusResults.keySet())
        {
            DeployDumpHelper.printStatusResult(statusResults.get(cmp), cmp, maxLength + 3,
                    showFullProcessId);
        }
    }
}
