/*
 * Implements list-volumes, which fetches the account's volumes, optionally only the unattached
 * ones, and either prints them or returns them as VolumeDTO objects. getVolumes is shared by both
 * paths: it assigns the client, probes the service, checks the account and performs the GET. Only
 * run logs parameters and prints.
 */
package com.sap.core.admin.server.domain.cmd.blockstorage;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.admin.server.domain.cmd.compute.dto.VolumeDTO;
import com.sap.core.admin.server.domain.web.blockstorage.entity.response.VolumeResponse;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@Parameters(commandDescription = "Lists all vm volumes in the specified account")
public class ListVolumesCommand extends BlockStorageBaseCommand {

    /**
     * A flag option: when present it is true, and the client turns it into the isNotAttached=true
     * query.
     */
    @Parameter(names = { "-n", "--not-attached-only" }, description = "Lists only volumes that are not attached")
    boolean notAttachedOnly;

    @Override
    public String getName() {
        return "list-volumes";
    }

    @Override
    public void run() throws CommandException {
        List<VolumeResponse> volumes = getVolumes();
        dumpParameters();
        printOutput(volumes);
    }

    @Override
    public List<VolumeDTO> runForStructuredOutput() throws CommandException {
        List<VolumeResponse> volumes = getVolumes();
        List<VolumeDTO> result = new LinkedList<VolumeDTO>();
        // Each volume response becomes one VolumeDTO, in the server's order.
        for (VolumeResponse volume : volumes) {
            result.add(new VolumeDTO(volume));
        }
        return result;
    }

    private List<VolumeResponse> getVolumes() {
        restClient = getBlockStorageRestClient();

        // The probe calls through the client assigned on the line above, so that assignment must
        // come first.
        initialPasswordCheck("Cannot list volumes.");
        checkAccountParameter();
        try {
            return restClient.listVolumes(host, account, notAttachedOnly);
        } catch (Exception e) {
            if (e instanceof CommandException) {
                // A CommandException message is prefixed with "Cannot list volumes. "; other
                // exceptions keep their cause.
                throw new CommandException("Cannot list volumes. " + e.getMessage(), DEFAULT_CMD_ERROR_CODE);
            }
            throw new CommandException("Cannot list volumes.", e, DEFAULT_CMD_ERROR_CODE);
        }
    }

    private void dumpParameters() {
        List<Object> argsList = new ArrayList<Object>();
        Collections.addAll(argsList, new String[] { HOST, host, ACCOUNT, account });
        // The flag is logged only when true, so a default run dumps just host and account.
        if (notAttachedOnly) {
            Collections.addAll(argsList, new String[] { NOT_ATTACHED_ONLY, String.valueOf(notAttachedOnly) });
        }
        DumpHelper.dumpOperationList(user, "Listing available vm volumes", argsList.toArray());
    }

    private void printOutput(List<VolumeResponse> volumes) {
        if (volumes != null && !volumes.isEmpty()) {
            System.out.println("Volumes:");
            for (VolumeResponse volume : volumes) {
                printVolume(volume);
            }
        } else {
            printNoVolumesFoundMsg();
        }
    }

    /**
     * The message does not mention the not-attached filter, so an empty filtered result reads the
     * same as an empty account.
     */
    private void printNoVolumesFoundMsg() {
        System.out.println(String.format("No volumes were found in account '%s'", account));
    }

    private void printVolume(VolumeResponse volume) {
        // The name is the heading and is repeated as a field; attachment ids are printed as
        // getAttachmentVmIds returns them.
        DumpHelper.dumpOperationList(volume.getName(),
                new Object[] {
                                "id", volume.getId(),
                                "name", volume.getName(),
                                "status", volume.getStatus(),
                                "size", volume.getSize() + IN_GB,
                                "created at", volume.getCreatedAt(),
                                "attached to vms", volume.getAttachmentVmIds() });
    }
}
