/*
 * Implements the create-image console command, which asks the compute REST service to snapshot a
 * running VM into a new image named by the user. run gets the REST client, calls the service once
 * to check access, validates the account, display name and VM id, logs the request, and only then
 * sends the create request. The image id returned by the service is printed in a success message,
 * and every failure leaves as a CommandException with the default error code.
 */
package com.sap.core.admin.server.domain.cmd.compute;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.admin.server.commons.utils.ComputeConstants;
import com.sap.core.admin.server.domain.web.compute.entity.request.ActionRequest;
import com.sap.core.admin.server.domain.web.compute.entity.response.CreateImageResponse;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.model.Hidden;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The Class CreateImageCommand.
 */
@Hidden
@Parameters(commandDescription = "BETA: Creates a new vm image by taking a snapshot of the file system of a running virtual machine. The operation is asynchronous")
public class CreateImageCommand extends GCUBaseImageCommand {

    /** The name. */
    @Parameter(names = { "-n", "--display-name" }, description = "the name of the image.")
    protected String displayName;

    /** The vm id. */
    @Parameter(names = { "-v", "--vm-id" }, description = "unique identifier of the running vm")
    protected String vmId;

    public String getName() {
        return "create-image";
    }

    public void run() throws CommandException {

        // The client must be assigned first, since the access check below calls it through the
        // restClient field.
        restClient = getRestClient();
        initialPasswordCheck();
        // Validation follows the access check, so a missing option is reported only after one call
        // to the host has succeeded.
        checkParametersAndSetDefaultValues();
        dumpParameters();

        createImage();
    }

    /**
     * Creates the image.
     */
    private void createImage() {
        try {
            ActionRequest request = new ActionRequest();
            // The display name reaches the service as the "name" entry of the request metadata
            // map.
            Map<String, String> metadata = new HashMap<String, String>();
            metadata.put("name", this.displayName);
            request.setMetadata(metadata);
            CreateImageResponse response = restClient.createImage(host, account, vmId, request);
            System.out.println(String.format(ComputeConstants.CREATE_IMAGE_SUCCESS_MESSAGE, response.getImageId()));
        } catch (Exception e) {
            // A CommandException keeps its text behind a prefix but loses its cause, so a message
            // X becomes "Cannot create image. X"; any other exception is kept as the cause of a
            // generic message.
            if (e instanceof CommandException) {
                throw new CommandException("Cannot create image. " + e.getMessage(), DEFAULT_CMD_ERROR_CODE);
            } else {
                throw new CommandException("Cannot create image.", e, DEFAULT_CMD_ERROR_CODE);
            }
        }
    }

    @Override
    protected void checkParametersAndSetDefaultValues() {
        super.checkParametersAndSetDefaultValues();

        if (this.displayName == null || this.displayName.isEmpty()) {
            throw new CommandException(String.format("Missing required parameter: [%s]", "--display-name"));
        }

        if (this.vmId == null) {
            throw new CommandException(String.format("Missing required parameter: [%s]", "--vm-id"));
        }
    }

    /**
     * Dump parameters.
     */
    private void dumpParameters() {
        final ArrayList<Object> argsList = new ArrayList<Object>();

        Collections.addAll(argsList, new String[] { "account", this.account, "display-name", this.displayName, "vm-id",
                this.vmId, "host", this.host });

        DumpHelper.dumpOperationList(this.user, String.format("Requesting %s for:", getName()), argsList.toArray());
    }

}
