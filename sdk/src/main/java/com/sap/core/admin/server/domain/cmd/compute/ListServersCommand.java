/*
 * Lists an account's VMs either as printed text or as ServerDTO objects for structured output.
 * Both run and runForStructuredOutput go through retrieveServers, which checks the account before
 * any REST call. run then dumps the parameters and prints each server, while the structured path
 * wraps each response together with the command's host and user.
 */
package com.sap.core.admin.server.domain.cmd.compute;

import com.beust.jcommander.Parameters;
import com.sap.cloud.common.utils.StringUtils;
import com.sap.core.admin.server.commons.utils.ComputeConstants;
import com.sap.core.admin.server.domain.cmd.compute.dto.ServerDTO;
import com.sap.core.admin.server.domain.web.compute.entity.response.ServerResponse;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

/**
 * Command to list the virtual servers. If the --name attribute has a non-blank value, only the server
 * with that name is queried; otherwise all servers of the account are listed.
 */
@Parameters(commandDescription = "Lists all virtual machines in the specified account. You can get information for a specific virtual machine by name or vm-id.")
public class ListServersCommand extends GCUBaseServerCommand {

    public String getName() {
        return "list-vms";
    }
    
    public void run() throws CommandException {
        // Servers are fetched before the parameters are dumped, so a failed lookup or a missing
        // account leaves no dump entry.
        Collection<ServerResponse> result = retrieveServers();
        dumpParameters();
        printOutput(result);
    }


    @Override
    public Collection<ServerDTO> runForStructuredOutput() throws CommandException {
        Collection<ServerResponse> rawResult = retrieveServers();
        Collection<ServerDTO> result = new LinkedList<>();
        for (ServerResponse response : rawResult) {
            // Order follows the collection returned by the REST client.
            result.add(new ServerDTO(response, host, user));
        }
        return result;
    }

    private Collection<ServerResponse> retrieveServers() {
        // Called outside the try block, so a missing account propagates with its own message
        // instead of being wrapped as 'Cannot list virtual machines.'
        checkParametersAndSetDefaultValues();
        try {
            // A whitespace-only name counts as blank and lists all servers of the account.
            if(isBlank(name)) {
                return getRestClient().listVms(host, account);
            } else {
                return getRestClient().getVmAsCollection(host, account, name);
            }

        } catch (Exception e) {
            throw new CommandException("Cannot list virtual machines.", e, DEFAULT_CMD_ERROR_CODE);
        }
    }

    private void checkParametersAndSetDefaultValues() {
        // Only null is rejected here; an empty string reaches the REST call.
        if (account == null) {
            throw new CommandException("Account parameter should be a non-empty string");
        }
    }

    private boolean isBlank(String string) {
        return string == null || string.trim().isEmpty();
    }

    private void printOutput(Collection<ServerResponse> servers) {
        if(servers == null || servers.isEmpty()) {
            // An empty result is reported differently depending on whether a specific VM was
            // requested.
            if(isBlank(name)) {
                System.out.println("No virtual machines found");
            } else {
                System.out.println(String.format(ComputeConstants.VM_NOT_FOUND_MESSAGE, name));
            }
        } else {
            System.out.println(StringUtils.firstLetterToUpperCase("virtual machines") + ":");
            for (ServerResponse server : servers) {
                printServer("", server);
            }
        }
        System.out.println();
    }

    private void dumpParameters() {
        ArrayList<Object> argsList = new ArrayList<Object>();
        // The dump shows host and account only; a given name is not included.
        Collections.addAll(argsList, "host", host,"account", account);
         DumpHelper.dumpOperationList(user, "List available virtual machines ", argsList.toArray());
    }

}
