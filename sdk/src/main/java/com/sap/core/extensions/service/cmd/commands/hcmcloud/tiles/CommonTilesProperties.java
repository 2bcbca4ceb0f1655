/*
 * Shared string keys, a comma delimiter and index constants 0 through 5 for the tile commands. The
 * keys name tile fields such as name, URL, size, padding and application, plus the 'tiles' key of
 * a home page result.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.tiles;

public interface CommonTilesProperties {

    public static final String TILE_NAME_PROPERTY = "tileName";
    public static final String TILE_URL_PROPERTY = "tileUrl";
    public static final String SIZE_PROPERTY = "size";
    public static final String PADDING_PROPERTY = "padding";
    public static final String APPLICATION_NAME_PROPERTY = "applicationName";
    public static final String APPLICATION_TYPE_PROPERTY = "applicationType";
    public static final String DELIMITER = ",";
    public static final String HOME_PAGE_TILES_RESULT_PROPERTY = "tiles";
    public static final int INDX_0 = 0;
    public static final int INDX_1 = 1;
    public static final int INDX_2 = 2;
    public static final int INDX_3 = 3;
    public static final int INDX_4 = 4;
    public static final int INDX_5 = 5;
}
