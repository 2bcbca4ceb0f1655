/*
 * Prints the application runtime versions a host offers, optionally for one runtime and optionally
 * including versions that are not recommended. run echoes the host and initialises the HTTP
 * client. It then builds a RuntimeVersionsHelper from the client, host, runtime ID and --all flag
 * and hands it to the dump helper, which does the printing.
 */
package com.sap.core.deploy.client.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.deploy.client.cmd.util.RuntimeVersionsDumpHelper;
import com.sap.core.deploy.client.cmd.util.RuntimeVersionsHelper;
import com.sap.core.deploy.client.cmd.validators.RuntimeIdValidator;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

@Parameters(commandDescription = "View the application runtime versions applications can use in SAP HANA Cloud Platform. Only recommended versions are shown by default")
public class ListRuntimeVersionsCommand extends DeployConsoleCommand
{
    /**
     * Checked by RuntimeIdValidator when given; it is passed to the helper as null when omitted.
     */
    @Parameter(names = "--runtime", description = "Name of SAP HANA Cloud Platform application runtime", validateWith = RuntimeIdValidator.class)
    String runtimeId;
    
    /**
     * Passed both to the helper and to the printer, so both receive the same choice of whether all
     * versions are included.
     */
    @Parameter(names = "--all", description = "List all supported application runtime versions. Warning: Pinning applications to a previously released application runtime version is not recommended")
    boolean allVersions;
    
    @Override
    public void run() throws CommandException
    {
        DumpHelper.dumpOperationList(user, "Requesting list of runtime versions for:",
                new Object[] { "host", host });
        
        // Must run before the helper is constructed, because the helper takes the httpClient
        // initialised here.
        askForPasswordAndInitHttpClient();
        RuntimeVersionsHelper runtimeVersionsHelper =
                new RuntimeVersionsHelper(httpClient, host, runtimeId, allVersions);
        
        String operationName = "Supported application runtime versions";
        RuntimeVersionsDumpHelper.printRuntimeVersionsResult(operationName, runtimeVersionsHelper, allVersions);
    }
    
    @Override
    public String getName()
    {
        return "list-runtime-versions";
    }
}
