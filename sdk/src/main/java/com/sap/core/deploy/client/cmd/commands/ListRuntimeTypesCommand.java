/*
 * Prints the runtime types a host supports, with no account involved. run echoes the host, prompts
 * for the password and initialises the HTTP client, then asks a configuration manager built from
 * that client for the list and prints it.
 */
package com.sap.core.deploy.client.cmd.commands;

import com.beust.jcommander.Parameters;
import com.sap.core.deploy.client.DeployClient;
import com.sap.core.deploy.client.IConfigurationManager;
import com.sap.core.deploy.client.cmd.util.DeployDumpHelper;
import com.sap.core.deploy.client.exceptions.DeployClientException;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.util.List;

/**
 * Command that lists the supported runtime types
 * 
 */
@Parameters(commandDescription = "Lists supported runtimes")
public class ListRuntimeTypesCommand extends DeployConsoleCommand
{
    
    @Override
    public void run() throws CommandException
    {
        DumpHelper.dumpOperationList(user, "Requesting list of supported runtimes for:",
                new Object[] { "host", host });
        
        // Must come before getConfigurationManager, which is built from the httpClient set up
        // here.
        askForPasswordAndInitHttpClient();
        IConfigurationManager configManager = DeployClient.getConfigurationManager(httpClient);
        List<String> runtimes = null;
        
        try
        {
            runtimes = configManager.listRuntimeTypes(host);
        }
        catch(DeployClientException e)
        {
            // Only DeployClientException is wrapped, keeping it as the cause; other runtime
            // exceptions propagate unchanged.
            throw new CommandException("Supported runtimes listing failed", e,
                    144);
        }
        
        DeployDumpHelper.printRuntimeTypesResult("Supported runtimes:", runtimes);
    }
    
    @Override
    public String getName()
    {
        return "list-runtimes";
    }
}
