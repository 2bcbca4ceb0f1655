/*
 * Renders tile names grouped by registration status as aligned text. For each map entry, in the
 * map's iteration order, it writes the status action right-aligned in 20 columns with a colon,
 * then each tile name on its own indented line, then a blank line. A status with an empty list
 * still gets its heading.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.tiles;

import com.sap.core.extensions.service.cmd.client.operation.TileRegistrationStatus;

import java.util.List;
import java.util.Map;

public class RegisterTilesPrinter {
    
    private static final String ALIGN_FORMAT_STATUS = "%20s :";
    /**
     * With a single space as the first argument, this pads to 22 columns, the width of a status
     * heading (20 plus ' :'), so names start just past the colon. Likewise, an action of 7
     * characters in the heading gets 13 leading spaces.
     */
    private static final String ALIGN_FORMAT_TILE_NAME = "%22s%s";
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public String print(Map<TileRegistrationStatus, List<String>> actionToTiles) {
        StringBuilder tilesListing = new StringBuilder();

        for (Map.Entry<TileRegistrationStatus, List<String>> entry : actionToTiles.entrySet()) {
            TileRegistrationStatus status = entry.getKey();
            String statusTitle = String.format(ALIGN_FORMAT_STATUS, status.getAction()); 
            tilesListing.append(statusTitle).append(LINE_SEPARATOR);

            List<String> tiles = entry.getValue();

            for (String tileName : tiles) {
                tileName = String.format(ALIGN_FORMAT_TILE_NAME, " ", tileName);
                tilesListing.append(tileName).append(LINE_SEPARATOR);
            }

            tilesListing.append(LINE_SEPARATOR);
        }

        return tilesListing.toString();

    }
}
