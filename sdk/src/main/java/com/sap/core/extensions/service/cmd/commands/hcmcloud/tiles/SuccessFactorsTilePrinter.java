/*
 * Renders a list of tiles as plain text for command output. Each tile becomes four aligned
 * label/value lines (name, content URL, size, padding) followed by a blank line, with layout
 * delegated to ParamFormatter through one shared format pattern.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.tiles;

import com.sap.core.extensions.service.cmd.client.operation.SuccessFactorsTile;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ParamFormatter;

import java.util.List;

class SuccessFactorsTilePrinter {
    /**
     * In Formatter syntax this indents three spaces and left-justifies the label in ten characters
     * so the colons line up.
     */
    private static final String PROPS_ALIGN_FORMAT = "   %-10s : %s";
    /**
     * Uses the platform's line separator so output matches the host system.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private static final String TILE_NAME_DISPLAY_PROPERTY = "Tile Name";
    private static final String TILE_URL_DISPLAY_PROPERTY = "Tile URL";
    private static final String TILE_SIZE_DISPLAY_PROPERTY = "Size";
    private static final String TILE_PADDING_DISPLAY_PROPERTY = "Padding";

    private List<SuccessFactorsTile> tiles;
    private final ParamFormatter paramFormatter;

    public SuccessFactorsTilePrinter(List<SuccessFactorsTile> tiles) {
        this.paramFormatter = new ParamFormatter(PROPS_ALIGN_FORMAT);
        this.tiles = tiles;
    }

    public String print() {
        // An empty list returns an empty string; a null list throws NullPointerException here.
        if (tiles.isEmpty()) {
            return "";
        }

        StringBuilder tilesListing = new StringBuilder();
        for(SuccessFactorsTile tile : tiles) {
            tilesListing.append(paramFormatter.formatParam(TILE_NAME_DISPLAY_PROPERTY, tile.getName())).append(LINE_SEPARATOR);
            tilesListing.append(paramFormatter.formatParam(TILE_URL_DISPLAY_PROPERTY, tile.getContentUrl())).append(LINE_SEPARATOR);
            tilesListing.append(paramFormatter.formatParam(TILE_SIZE_DISPLAY_PROPERTY, tile.getSize())).append(LINE_SEPARATOR);
            tilesListing.append(paramFormatter.formatParam(TILE_PADDING_DISPLAY_PROPERTY, tile.getPadding())).append(LINE_SEPARATOR);
            // A blank line separates tiles, so the output also ends with one after the last tile.
            tilesListing.append(LINE_SEPARATOR);
        }

        return tilesListing.toString();
    }
}
