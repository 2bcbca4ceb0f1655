/*
 * Implements the list-images console command, which fetches all images of an account from the
 * compute REST service and prints each as a short block. run prepares the client, checks access,
 * validates the account and logs the request before listing.
 */
package com.sap.core.admin.server.domain.cmd.compute;

import com.beust.jcommander.Parameters;
import com.sap.cloud.common.utils.ComputeConstants;
import com.sap.cloud.common.utils.StringUtils;
import com.sap.core.admin.server.domain.web.compute.entity.response.ImageResponse;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.model.Hidden;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * The Class ListImagesCommand.
 */
@Hidden
@Parameters(commandDescription = "BETA: Lists all images in the specified account. To get information on a specific image, us\u0435 \"display-image\".")
public class ListImagesCommand extends GCUBaseImageCommand {

    public String getName() {
        return "list-images";
    }

    public void run() throws CommandException {

        restClient = getRestClient();
        initialPasswordCheck();
        checkParametersAndSetDefaultValues();
        dumpParameters();

        listImages();
    }

    /**
     * List images.
     */
    private void listImages() {
        try {
            Collection<ImageResponse> images = this.restClient.listImages(host, account);
            printOutput(images);
        } catch (Exception e) {
            throw new CommandException("Cannot list images.", e, DEFAULT_CMD_ERROR_CODE);
        }
    }

    /**
     * Prints the output.
     * 
     * @param images
     *            the images
     */
    private void printOutput(Collection<ImageResponse> images) {
        // A null result is treated like an empty one, so both print the same notice instead of
        // failing on iteration.
        if (images == null || images.isEmpty()) {
            System.out.println("No images found.");
        } else {
            System.out.println(StringUtils.firstLetterToUpperCase("images") + ":");
            for (final ImageResponse image : images) {
                // An empty line separates the header and each image block from the one before it.
                System.out.println();
                printImage(image);
            }
        }
        // A final blank line is printed in both branches.
        System.out.println();
    }

    /**
     * Prints the image.
     * 
     * @param image
     *            the image to be printed
     */
    public void printImage(ImageResponse image) {
        // A shorter block than display-image prints: the name, then id, status and size, without
        // creation time or VM id, with labels padded so the colons align.
        final StringBuilder output = new StringBuilder().append(image.getName()).append(ComputeConstants.LINE_SEPARATOR).append("id     : ").append(image.getId())
                .append(ComputeConstants.LINE_SEPARATOR).append("status : ").append(image.getStatus()).append(ComputeConstants.LINE_SEPARATOR).append("size   : ")
                .append(image.getSize()).append(ComputeConstants.LINE_SEPARATOR);

        System.out.println(output.toString());
    }

    /**
     * Dump parameters.
     */
    private void dumpParameters() {
        final ArrayList<Object> argsList = new ArrayList<Object>();

        Collections.addAll(argsList, new String[] { "account", this.account, "host", this.host });

        DumpHelper.dumpOperationList(this.user, String.format("Requesting %s for:", getName()), argsList.toArray());
    }

}
