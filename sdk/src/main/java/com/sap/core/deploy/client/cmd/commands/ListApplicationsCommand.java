/*
 * Lists the applications deployed for an account on a host. run checks account and host together
 * and raises a HelpException before any request if they are invalid. Otherwise it echoes them,
 * fetches the list through ListEntityHelper and prints it as a table. A repository result that is
 * not OK then ends the command with a CommandException.
 */
package com.sap.core.deploy.client.cmd.commands;

import com.beust.jcommander.Parameters;
import com.sap.core.deploy.client.RepositoryResult;
import com.sap.core.deploy.client.cmd.helpers.ListEntityHelper;
import com.sap.core.deploy.client.cmd.util.CheckHelper;
import com.sap.core.deploy.client.cmd.util.DeployDumpHelper;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

/**
 * Command that lists the deployed applications on the server
 * 
 */
@Parameters(commandDescription = "Lists applications")
public class ListApplicationsCommand extends DeployRemoteCommand
{
    
    @Override
    public void run() throws CommandException
    {
        if(CheckHelper.checkArgsListAppliances(account, host))
        {
            DumpHelper.dumpOperationList(user, "Requesting list of applications for:",
                    new Object[] { "account", account, "host", host });
            
            ListEntityHelper listEntityHelper = new ListEntityHelper(account, this);
            RepositoryResult repositoryResult = listEntityHelper.getApplications();
            
            System.out.println(); // Create empty row before the table of results
            DeployDumpHelper.printRepoResult("List of applications", repositoryResult);
            
            // The table is printed before this check, so the failure details reach the user before
            // the command exits with an error.
            if(!CheckHelper.isResultOK(repositoryResult))
            {
                throw new CommandException(138);
            }
        }
        else
        {
            throw new HelpException("Invalid parameters", 116);
        }
    }
    
    @Override
    public String getName()
    {
        return "list-applications";
    }
}
