/*
 * Implements the display-image console command, which fetches one image by id from the compute
 * REST service and prints its name followed by labelled fields. run prepares the client, checks
 * access, validates the account and image id, and logs the request before fetching. Failures leave
 * as a CommandException with the default error code.
 */
package com.sap.core.admin.server.domain.cmd.compute;

import com.beust.jcommander.Parameters;
import com.sap.cloud.common.utils.ComputeConstants;
import com.sap.core.admin.server.domain.web.compute.entity.response.ImageResponse;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.model.Hidden;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The Class DisplayImageCommand.
 */
@Hidden
@Parameters(commandDescription = "BETA: Shows details about the specified image.")
public class DisplayImageCommand extends AbstractImageCommandWithId {

    public String getName() {
        return "display-image";
    }

    public void run() throws CommandException {

        restClient = getRestClient();
        initialPasswordCheck();
        checkParametersAndSetDefaultValues();
        dumpParameters();

        displayImage();
    }

    /**
     * Display image.
     */
    private void displayImage() {
        try {
            ImageResponse image = this.restClient.displayImage(host, account, imageId);
            printImage(image);
        } catch (CommandException ce) {
            throw new CommandException(ce.getMessage(), DEFAULT_CMD_ERROR_CODE);
        } catch (Exception e) {
            throw new CommandException("Cannot display image.", e, DEFAULT_CMD_ERROR_CODE);
        }
    }

    /**
     * Prints the image.
     * 
     * @param image
     *            the image
     */
    public void printImage(ImageResponse image) {
        // Builds one block: the image name on its own line, then id, status, creation time, size
        // and VM id, each label padded so the colons line up. Two ComputeConstants classes are in
        // use, so the one holding the date format is named in full.
        final StringBuilder output = new StringBuilder().append(image.getName()).append(ComputeConstants.LINE_SEPARATOR).append("id         : ").append(image.getId())
                .append(ComputeConstants.LINE_SEPARATOR).append("status     : ").append(image.getStatus()).append(ComputeConstants.LINE_SEPARATOR)
                .append("created at : ").append(com.sap.core.admin.server.commons.utils.ComputeConstants.CREATE_IMAGE_SIMPLE_DATE_FORMAT.format(image.getCreatedAt())).append(ComputeConstants.LINE_SEPARATOR)
                .append("size       : ").append(image.getSize()).append(ComputeConstants.LINE_SEPARATOR).append("vm_id      : ").append(image.getVmId())
                .append(ComputeConstants.LINE_SEPARATOR);

        // println adds a line break after the block's trailing separator, so the printed image
        // ends with a blank line.
        System.out.println(output.toString());
    }

    /**
     * Dump parameters.
     */
    private void dumpParameters() {
        final ArrayList<Object> argsList = new ArrayList<Object>();

        Collections.addAll(argsList, new String[] { "account", this.account, "image-id", this.imageId, "host", this.host });

        DumpHelper.dumpOperationList(this.user, String.format("Requesting %s for:", getName()), argsList.toArray());
    }

}
