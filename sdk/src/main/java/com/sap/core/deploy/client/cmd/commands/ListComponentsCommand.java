/*
 * Lists the components of one application. run resolves the hidden appliance alias into
 * application and then checks account, application and host together. It echoes them, fetches the
 * components through ListEntityHelper and prints them as a table. Invalid arguments raise a
 * HelpException, and a repository result that is not OK raises a CommandException after the table
 * has been printed.
 */
package com.sap.core.deploy.client.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.deploy.client.RepositoryResult;
import com.sap.core.deploy.client.cmd.helpers.ListEntityHelper;
import com.sap.core.deploy.client.cmd.util.CheckHelper;
import com.sap.core.deploy.client.cmd.util.DeployDumpHelper;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;
import com.sap.jpaas.infrastructure.console.validator.SACValidator;

/**
 * Command that lists the deployed components of the application on the server
 * 
 */
@Parameters(commandDescription = "Lists components")
public class ListComponentsCommand extends DeployRemoteCommand
{
    
    /**
     * Hidden alias for the application name; it replaces application once the pair has passed
     * validation.
     */
    @Parameter(names = { "-appliance", "--appliance" }, description = "Appliance", validateWith = SACValidator.class, hidden = true)
    String deprecated_appliance;
    
    @Parameter(names =
    { "-b", "-application", "--application" }, description = "Application", validateWith = SACValidator.class)
    String application;
    
    @Override
    public void run() throws CommandException
    {
        CheckHelper.validateApplianceApplicationArguments(deprecated_appliance, application);
        if(deprecated_appliance != null)
        {
            application = deprecated_appliance;
        }
        
        // Validation runs on the resolved name, so an application given only through the alias is
        // accepted.
        if(CheckHelper.checkArgsListComponents(account, application, host))
        {
            DumpHelper.dumpOperationList(user, "Requesting list of components for:",
                    new Object[] { "application", application, "account", account, "host", host });
            
            ListEntityHelper listEntityHelper = new ListEntityHelper(account, this);
            RepositoryResult repositoryResult = listEntityHelper.getComponents(application);
            
            System.out.println(); // Create empty row before the table of results
            DeployDumpHelper.printRepoResult("List of components", repositoryResult);
            
            // As when listing applications, the result is printed first and only then turned into
            // an error exit.
            if(!CheckHelper.isResultOK(repositoryResult))
            {
                throw new CommandException(139);
            }
        }
        else
        {
            throw new HelpException("Invalid parameters", 118);
        }
        
    }
    
    @Override
    public String getName()
    {
        return "list-components";
    }
    
}
