/*
 * Implements delete-volume-snapshot in the same order as volume deletion. It builds the client,
 * probes the service, requires the account and snapshot id, and confirms unless --force is set. It
 * then logs, sends a DELETE for the snapshot and prints a message once the server accepts it.
 * Validation and the confirmation prompt both run before anything is logged or deleted.
 */
package com.sap.core.admin.server.domain.cmd.blockstorage;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Parameters(commandDescription = "Deletes a specified VM volume snapshot")
public class DeleteVolumeSnapshotCommand extends BlockStorageBaseCommand {
    @Parameter(names = { "-s", "--snapshot-id" }, description = "Unique identifier of the volume snapshot")
    protected String snapshotId;

    @Parameter(names = { "-f", "--force" }, description = "The confirmation can be overridden")
    boolean force;

    @Override
    public String getName() {
        return "delete-volume-snapshot";
    }

    @Override
    public void run() throws CommandException {
        restClient = getBlockStorageRestClient();
        initialPasswordCheck("Cannot delete volume snapshot");
        checkParameters();
        dumpParameters();
        deleteVolumeSnapshot();

    }

    private void checkParameters() {
        checkAccountParameter();
        // A null or empty id throws before confirm, so the user is never prompted for a missing
        // id.
        if (snapshotId == null || snapshotId.isEmpty()) {
            throw new CommandException(String.format("Missing required parameter: [%s]", "--snapshot-id"));
        } else {
            confirm(snapshotId);
        }
    }

    private void confirm(String snapshotId) {
        // The --force flag bypasses the prompt; otherwise the prompt text names the snapshot id
        // being deleted.
        if (!force) {
            checkConfirmation(String.format("Confirm that you want to delete volume snapshot '%s': <y/n>", snapshotId));
        }
    }

    private void dumpParameters() {
        List<Object> argsList = new ArrayList<Object>();
        Collections.addAll(argsList, new String[] { HOST, host, ACCOUNT, account });
        // The snapshot id and force appear in the dump only when present, after host and account.
        if (snapshotId != null && !snapshotId.trim().isEmpty()) {
            Collections.addAll(argsList, new String[] { VOLUME_SNAPSHOT_ID, snapshotId });
        }
        if (force) {
            Collections.addAll(argsList, new String[] { FORCE, String.valueOf(force) });
        }
        DumpHelper.dumpOperationList(user, "Deleting volume snapshot", argsList.toArray());

    }

    private void deleteVolumeSnapshot() {
        try {
            restClient.deleteVolumeSnapshot(host, account, snapshotId);
            System.out.println("Volume snapshot deleted");
        } catch (Exception e) {
            // Example: a CommandException with message "m" becomes "Cannot delete volume snapshot
            // m" with the default error code; other exceptions keep their cause.
            if (e instanceof CommandException) {
                throw new CommandException("Cannot delete volume snapshot " + e.getMessage(), DEFAULT_CMD_ERROR_CODE);

            }
            throw new CommandException("Cannot delete volume snapshot", e, DEFAULT_CMD_ERROR_CODE);

        }

    }

}
