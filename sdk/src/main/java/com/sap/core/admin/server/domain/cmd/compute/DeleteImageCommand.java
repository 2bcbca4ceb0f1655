/*
 * Implements the delete-image console command, which removes one image by id after asking the user
 * to confirm unless --force is given. run prepares the REST client, checks access, validates the
 * account and image id, and logs the request before the delete is sent.
 */
package com.sap.core.admin.server.domain.cmd.compute;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.admin.server.commons.utils.ComputeConstants;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.model.Hidden;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The Class DeleteImageCommand.
 */
@Hidden
@Parameters(commandDescription = "BETA: Shows details about the specified image.")
public class DeleteImageCommand extends AbstractImageCommandWithId {

    /** The force flag. */
    @Parameter(names = { "-f", "--force" }, description = "The confirmation can be overridden")
    protected boolean force;

    public String getName() {
        return "delete-image";
    }

    public void run() throws CommandException {

        restClient = getRestClient();
        initialPasswordCheck();
        checkParametersAndSetDefaultValues();
        dumpParameters();

        deleteImage();
    }

    /**
     * Delete image.
     */
    private void deleteImage() {
        try {
            // Confirmation runs inside the try, so a CommandException raised while confirming
            // takes the same path as one from the delete call.
            confirm(this.imageId);
            restClient.deleteImage(host, account, this.imageId);
            System.out.println(ComputeConstants.DELETE_IMAGE_SUCCESS_MESSAGE);
        } catch (CommandException ce) {
            throw new CommandException(ce.getMessage(), DEFAULT_CMD_ERROR_CODE);
        } catch (Exception e) {
            throw new CommandException("Cannot delete image.", e, DEFAULT_CMD_ERROR_CODE);
        }
    }

    /**
     * Confirm.
     * 
     * @param imageId
     *            the image id
     */
    private void confirm(final String imageId) {
        // With --force set, the prompt is skipped entirely and the delete proceeds at once.
        if (!this.force) {
            checkConfirmation(String.format("Confirm that you want to delete image '%s'  : (y/n) ", imageId));
        }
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
