/*
 * Implements list-volume-snapshots. getVolumeSnapshots assigns the client, probes the service,
 * requires an account and fetches the account's snapshots, optionally narrowed to one volume. run
 * logs the parameters and prints each snapshot or a not-found message. runForStructuredOutput
 * converts the list into VolumeDTO objects without printing or logging.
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
import java.util.LinkedList;
import java.util.List;

@Parameters(commandDescription = "Lists all VM volume snapshots in the specified account. Use 'display-volume-snapshot' to get information about a specific volume snapshot.")
public class ListVolumeSnapshotsCommand extends BlockStorageBaseCommand {

    @Parameter(names = { "-v", "--volume-id" }, description = "Unique identifier of a volume. If specified, only volume snapshots created from this volume will be displayed.")
    protected String volumeId;

    @Override
    public String getName() {
        return "list-volume-snapshots";
    }

    @Override
    public void run() throws CommandException {
        List<VolumeSnapshotResponse> volumeSnapshots = getVolumeSnapshots();
        dumpParameters();
        printOutput(volumeSnapshots);

    }

    @Override
    public List<VolumeDTO> runForStructuredOutput() throws CommandException {
        // Each snapshot response becomes one VolumeDTO in the same order, and an empty list gives
        // an empty result.
        List<VolumeSnapshotResponse> volumeSnapshots = getVolumeSnapshots();

        List<VolumeDTO> result = new LinkedList<VolumeDTO>();
        for (VolumeSnapshotResponse volume : volumeSnapshots) {
            result.add(new VolumeDTO(volume));
        }
        return result;
    }

    private List<VolumeSnapshotResponse> getVolumeSnapshots() {
        restClient = getBlockStorageRestClient();

        // The probe runs before the account check, so an unreachable service is reported even when
        // the account is blank.
        initialPasswordCheck("Cannot list volume snapshots.");
        checkAccountParameter();
        try {
            // A null or empty volumeId means no filter, and the client then omits the volumeId
            // query parameter.
            return restClient.listVolumeSnaphosts(host, account, volumeId);
        } catch (Exception e) {
            // A CommandException message is appended after "Cannot list volume snapshots. "; other
            // exceptions keep their cause.
            if (e instanceof CommandException) {
                throw new CommandException("Cannot list volume snapshots. " + e.getMessage(), DEFAULT_CMD_ERROR_CODE);
            }
            throw new CommandException("Cannot list volume snapshots.", e, DEFAULT_CMD_ERROR_CODE);
        }
    }

    private void dumpParameters() {
        List<Object> argsList = new ArrayList<Object>();
        Collections.addAll(argsList, new String[] { HOST, host, ACCOUNT, account });

        // isEmpty trims, so a whitespace-only volume id is left out of the dump.
        if (!isEmpty(volumeId)) {
            Collections.addAll(argsList, new String[] { VOLUME_ID, volumeId });
        }
        DumpHelper.dumpOperationList(user, "Listing available volume snapshots", argsList.toArray());
    }

    private void printOutput(List<VolumeSnapshotResponse> volumeSnapshots) {
        // A null or empty list leads to the not-found message instead of the heading.
        if (volumeSnapshots != null && !volumeSnapshots.isEmpty()) {
            System.out.println("Volume snapshots:");
            for (VolumeSnapshotResponse volumeSnapshot : volumeSnapshots) {
                printVolumeSnapshot(volumeSnapshot);
            }
        } else {
            printNoVolumeSnapshotsFoundMsg();
        }
    }

    private void printNoVolumeSnapshotsFoundMsg() {
        // The volume id appears only when a non-blank filter was given, e.g. "No volume snapshots
        // were found in account 'acc' for volume id 'v1'".
        if (!isEmpty(volumeId)) {
            System.out.println(String.format("No volume snapshots were found in account '%s' for volume id '%s'", account, volumeId));
        } else {
            System.out.println(String.format("No volume snapshots were found in account '%s'", account));
        }
    }

    private void printVolumeSnapshot(VolumeSnapshotResponse volumeSnapshot) {
        // Each entry is headed by the snapshot name, with size shown with the " GB" suffix; the
        // creation time shown by display-volume-snapshot is not printed here.
        DumpHelper.dumpOperationList(volumeSnapshot.getName(),
                new Object[] {
                                "id", volumeSnapshot.getId(),
                                "status", volumeSnapshot.getStatus(),
                                "size", volumeSnapshot.getSize() + IN_GB,
                                "volume id", volumeSnapshot.getVolumeId() });
    }
}
