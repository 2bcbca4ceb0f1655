/*
 * Implements delete-volume. run builds the client, probes the service, validates the account and
 * volume id, and asks for confirmation unless --force is given. It then logs the parameters, sends
 * the delete and prints a message once the server accepts it. The volume id option is not marked
 * required, so its presence is checked by hand here.
 */
package com.sap.core.admin.server.domain.cmd.blockstorage;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Parameters(commandDescription = "Deletes a specified vm volume")
public class DeleteVolumeCommand extends BlockStorageBaseCommand {

    @Parameter(names = { "-v", "--volume-id" }, description = "Unique identifier of the volume")
    protected String volumeId;

    @Parameter(names = { "-f", "--force" }, description = "The confirmation can be overridden")
    boolean force;

    @Override
    public String getName() {
        return "delete-volume";
    }

    @Override
    public void run() throws CommandException {
        restClient = getBlockStorageRestClient();
        initialPasswordCheck("Cannot delete volume");
        checkParameters();
        dumpParameters();
        deleteVolume();
    }

    private void checkParameters() {
        checkAccountParameter();
        // Only null and "" are rejected here; a whitespace-only id passes on to confirmation.
        if (volumeId == null || volumeId.isEmpty()) {
            throw new CommandException(String.format("Missing required parameter: [%s]", "--volume-id"));
        } else {
            confirm(volumeId);
        }
    }

    private void confirm(String Id) {
        // The --force flag skips the prompt; without it, checkConfirmation receives a prompt
        // naming the volume id.
        if (!force) {
            checkConfirmation(String.format("Confirm that you want to delete volume  '%s': <y/n>", Id));
        }
    }

    private void dumpParameters() {
        List<Object> argsList = new ArrayList<Object>();
        Collections.addAll(argsList, new String[] { HOST, host, ACCOUNT, account });

        // The id is logged only when it has non-blank text, and force only when set, so a plain
        // run also logs host and account.
        if (volumeId != null && !volumeId.trim().isEmpty()) {
            Collections.addAll(argsList, new String[] { "volume  id", volumeId });
        }
        if (force) {
            Collections.addAll(argsList, new String[] { FORCE, String.valueOf(force) });
        }
        DumpHelper.dumpOperationList(user, "Deleting vm volume", argsList.toArray());
    }

    private void deleteVolume() {
        try {
            restClient.deleteVolume(host, account, volumeId);
            System.out.println("Volume deleted");
        } catch (Exception e) {
            // A CommandException message is appended to "Cannot delete volume "; other exceptions
            // keep their cause under the bare message.
            if (e instanceof CommandException) {
                throw new CommandException("Cannot delete volume " + e.getMessage(), DEFAULT_CMD_ERROR_CODE);
            }
            throw new CommandException("Cannot delete volume", e, DEFAULT_CMD_ERROR_CODE);
        }
    }
}
