/*
 * Deletes one virtual machine, chosen by name or, when no name is given, by a server id that is
 * resolved to a name. A confirmation prompt runs first unless force is set. The delete request
 * always goes by name; any warnings it returns are printed, and then the command either waits on a
 * progress monitor or prints a hint. A declined confirmation ends the command without an error,
 * and a "Not found" failure is reported as a bad --name value.
 */
package com.sap.core.admin.server.domain.cmd.compute;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.admin.server.domain.cmd.compute.timeout.DeleteServerProgressMonitor;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Parameters(commandDescription = "Stops and deletes virtual machine by name or by vm-id")
public class DeleteServerCommand extends GCUBaseCommandWithNameAndVmId {

    /**
     * Skips the confirmation prompt.
     */
    @Parameter(names = { "-f", "--force" }, description = "The confirmation can be overridden")
    protected boolean force;

    @Parameter(names = {"-y", "-sync", "--synchronous"}, description = "Wait for the operation to complete")
    protected boolean synchronous;

    @Override
    public String getName() {
        return "delete-vm";
    }

    @Override
    public void run() throws CommandException {

        checkParametersAndSetDefaultValues();
        dumpParameters("Delete specified virtual machine");

        try {
            String serverName = "";

            List<String> warnMessages = new ArrayList<>();
            // The name wins when both name and id are set.
            if (name != null) {
                confirm(name);
                serverName = name;
                warnMessages = getRestClient().deleteByName(host, account, name);
            } else if (serverId != null) {
                confirm(serverId);
                // The id is turned into a name first because the delete request takes a name.
                serverName = getNameFromId(serverId);
                warnMessages = getRestClient().deleteByName(host, account, serverName);
            }

            printWarnMessages(warnMessages);
            printMessage(serverName);
        } catch (CommandException e) {
            // A declined confirmation is swallowed, so the command ends quietly.
            if (!e.getMessage().equals("No confirmation")) {
                handleCommandException(e);
            }
        } catch (Exception e) {
            throw new CommandException("Unable to delete the specified virtual machine(s).", e, DEFAULT_CMD_ERROR_CODE);
        }
    }

    private void printMessage(String serverName) {
        if (synchronous) {
            // Waiting starts only after the delete request was accepted.
            waitForServerDeletion(serverName);
        } else {
            System.out.println("Delete of virtual machine was triggered. To check virtual machine status, use list-vms command.");
        }
    }

    private void waitForServerDeletion(String serverName) {
        DeleteServerProgressMonitor monitor = new DeleteServerProgressMonitor(host, account, serverName, getRestClient());
        try {
            monitor.waitForServerDeletion();
        } catch (Exception e) {
            throw new CommandException(CreateServerCommand.WAITING_FOR_STATUS_ERROR_MSG, e);
        }
    }

    private void confirm(String parameter) {
        if (!force) {
            checkConfirmation(String.format("Confirm that you want to delete virtual machine '%s' : (y/n) ", parameter));
        }
    }

    private void handleCommandException(CommandException e) {
        if (!e.getMessage().equals("Not found")) {
            throw new CommandException(e.getMessage(), DEFAULT_CMD_ERROR_CODE);
        } else {
            // Reported against --name even when the machine was chosen by id.
            throw new CommandException(String.format("Invalid value in parameter %s; provide the correct %s", "--name", "name"));
        }
    }

    @Override
    protected List<Object> getParametersList() {
        // Adds the synchronous flag to the inherited parameter list, but only when it is set.
        List <Object> argsList = super.getParametersList();

        if (synchronous) {
            Collections.addAll(argsList, new Serializable[] { "synchronous", synchronous });
        }

        return argsList;
    }
}
