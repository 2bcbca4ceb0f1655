/*
 * Adds the required --image-id option for commands that act on one image, rejecting a null or
 * empty id during the inherited parameter check.
 */
package com.sap.core.admin.server.domain.cmd.compute;

import com.beust.jcommander.Parameter;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

/**
 * The Class AbstractImageCommandWithId.
 */
public abstract class AbstractImageCommandWithId extends GCUBaseImageCommand {

    /** The image id. */
    @Parameter(names = { "-i", "--image-id" }, description = "unique identifier of the image")
    protected String imageId;

    @Override
    protected void checkParametersAndSetDefaultValues() {
        // Runs the account check first, so a missing account is reported before a missing id.
        super.checkParametersAndSetDefaultValues();
        if (imageId == null || imageId.isEmpty()) {
            throw new CommandException(String.format("Missing required parameter: [%s]", "--image-id"));
        }
    }

}
