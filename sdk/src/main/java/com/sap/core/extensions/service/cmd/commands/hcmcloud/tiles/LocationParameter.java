/*
 * Option names and help text for the option that gives the location of the tile resource file.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.tiles;

public interface LocationParameter {
    public static final String PARAM_SHORT = "-l";
    public static final String PARAM_LONG = "--location";
    public static final String NAME = "location";
    public static final String DESCRIPTION = "Location of the tile resource file in which the tiles are defined.";
}
