package com.sap.core.extensions.service.cmd.commands.hcmcloud.tiles;

/**
 * Parameter for the tile descriptor resource of the tiles.
 */
public interface ResourceParameter {

    /**
     * Short and long option names for the same tile descriptor resource argument.
     */
    String PARAM_SHORT = "-r";
    String PARAM_LONG = "--resource";
    String NAME = "resource";
    String DESCRIPTION = "Name of the tile descriptor resource in which the tiles are defined.";
}
