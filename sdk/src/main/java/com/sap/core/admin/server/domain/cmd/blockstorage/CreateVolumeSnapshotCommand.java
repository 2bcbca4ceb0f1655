/*
 * Implements the create-volume-snapshot console command. run builds the client, probes the
 * service, requires a non-empty account and logs the parameters. It then posts a request built
 * from the volume id and display name and prints the snapshot id the server returns. Both options
 * are marked required, so JCommander rejects the command line before run if either is missing.
 */
package com.sap.core.admin.server.domain.cmd.blockstorage;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.admin.server.domain.web.blockstorage.entity.request.VolumeSnapshotRequest;
import com.sap.core.admin.server.domain.web.blockstorage.entity.response.VolumeSnapshotResponse;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Parameters(commandDescription = "Takes a snapshot of the file system of the specified VM volume. The operation is asynchronous.")
public class CreateVolumeSnapshotCommand extends BlockStorageBaseCommand {
    @Parameter(names = { "-v", "--volume-id" }, description = "Unique identifier of the volume from which the snapshot will be taken", required = true)
    protected String volumeId;
    @Parameter(names = { "-n", "--display-name" }, description = "Name of the snapshot", required = true)
    protected String name;

    @Override
    public String getName() {
        return "create-volume-snapshot";
    }

    @Override
    public void run() throws CommandException {
        // The client has to be assigned before initialPasswordCheck, which calls through it.
        restClient = getBlockStorageRestClient();

        initialPasswordCheck("Cannot create volume snapshot");
        checkAccountParameter();
        dumpParameters();
        createVolumeSnapshot();
    }

    private void dumpParameters() {
        List<Object> argsList = new ArrayList<Object>();
        // Labels and values alternate in the list: host label, host, account label, account, and
        // so on.
        Collections.addAll(argsList, new String[] { HOST, host, ACCOUNT, account, VOLUME_ID, volumeId, NAME, name });

        DumpHelper.dumpOperationList(user, "Creating volume snapshot", argsList.toArray());
    }

    private void createVolumeSnapshot() {
        try {
            VolumeSnapshotRequest request = new VolumeSnapshotRequest(volumeId, name);
            VolumeSnapshotResponse response = restClient.createVolumeSnaphost(host, account, request);
            // The printed id is what a later display-volume-snapshot call takes as --snapshot-id.
            System.out.println(String.format("Creation of volume snapshot was triggered successfully. The snapshot id is: %s. Check snapshot status with 'display-volume-snapshot' command.", response.getId()));
        } catch (Exception e) {
            // A CommandException is rethrown with only its message and the default error code; any
            // other failure, such as an I/O error, keeps its cause under a generic message.
            if (e instanceof CommandException) {
                throw new CommandException(e.getMessage(), DEFAULT_CMD_ERROR_CODE);
            }
            throw new CommandException("Cannot create volume snapshot", e, DEFAULT_CMD_ERROR_CODE);
        }
    }
}
