/*
 * Implements display-volume-snapshot, which fetches one snapshot by id and either prints its
 * fields or, for structured output, wraps it in a VolumeDTO. Both entry points share
 * getVolumeSnapshot, which assigns the client, validates the account and snapshot id, probes the
 * service and performs the GET. In the printed path, parameters are logged only after the fetch
 * succeeds.
 */
package com.sap.core.admin.server.domain.cmd.blockstorage;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.admin.server.domain.cmd.compute.dto.VolumeDTO;
import com.sap.core.admin.server.domain.web.blockstorage.entity.response.VolumeSnapshotResponse;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Parameters(commandDescription = "Shows details about the specified VM volume snapshot")
public class DisplayVolumeSnapshotCommand extends BlockStorageBaseCommand {
    @Parameter(names = { "-s", "--snapshot-id" }, description = "Unique identifier of the volume snapshot")
    String snapshotId;

    @Override
    public String getName() {
        return "display-volume-snapshot";
    }

    @Override
    public void run() throws CommandException {
        VolumeSnapshotResponse volumeSnapshot = getVolumeSnapshot();
        dumpParameters();
        printOutput(volumeSnapshot);

    }

    @Override
    public VolumeDTO runForStructuredOutput() throws CommandException {
        VolumeSnapshotResponse volumeSnapshot = getVolumeSnapshot();
        return new VolumeDTO(volumeSnapshot);
    }

    private VolumeSnapshotResponse getVolumeSnapshot() {
        restClient = getBlockStorageRestClient();
        // Parameters are checked before the probe here, so a missing --snapshot-id fails without
        // any network call.
        checkParameters();
        initialPasswordCheck(String.format("Cannot display information about volume snapshot '%s'. Try again later.", snapshotId));

        try {
            return restClient.getVolumeSnapshot(host, account, snapshotId);
        } catch (Exception e) {
            if (e instanceof CommandException) {
                // Errors that arrive as CommandException keep their message but lose the cause;
                // other failures get a message naming the snapshot id.
                throw new CommandException(e.getMessage(), DEFAULT_CMD_ERROR_CODE);
            }
            throw new CommandException(String.format("Cannot display information about volume snapshot '%s'. Try again later.", snapshotId), e, DEFAULT_CMD_ERROR_CODE);
        }
    }

    private void checkParameters() {
        checkAccountParameter();
        if (snapshotId == null || snapshotId.isEmpty()) {
            throw new CommandException(String.format("Missing required parameter: [%s]", "--snapshot-id"));
        }
    }

    private void dumpParameters() {
        List<Object> argsList = new ArrayList<Object>();
        // Unlike the delete commands, the snapshot id is always dumped, since checkParameters has
        // already rejected a missing one.
        Collections.addAll(argsList, HOST, host, ACCOUNT, account, VOLUME_SNAPSHOT_ID, snapshotId);
        DumpHelper.dumpOperationList(user, "Displaying details about volume snapshot", argsList.toArray());

    }

    private void printOutput(VolumeSnapshotResponse volumeSnapshot) {
        System.out.println("Volume snapshot:");
        // The snapshot name is the heading, and size gets the " GB" suffix, so 10 prints as "10
        // GB".
        DumpHelper.dumpOperationList(volumeSnapshot.getName(),
                new Object[] {
                        "id", volumeSnapshot.getId(),
                        "status", volumeSnapshot.getStatus(),
                        "size", volumeSnapshot.getSize() + IN_GB,
                        "volume id", volumeSnapshot.getVolumeId(),
                        "created at", volumeSnapshot.getCreatedAt()
        });
    }

}
