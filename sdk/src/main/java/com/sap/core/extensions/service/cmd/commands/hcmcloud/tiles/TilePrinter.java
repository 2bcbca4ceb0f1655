package com.sap.core.extensions.service.cmd.commands.hcmcloud.tiles;

import com.sap.core.extensions.service.cmd.client.operation.SuccessFactorsTile;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ParamFormatter;

import java.util.List;

/**
 * Prints a listing of tiles with their name, URL, size and padding.
 */
public class TilePrinter {

    /**
     * Indents by three spaces and left-aligns each label in ten columns, e.g. "   Size       :
     * ...".
     */
    private static final String PROPS_ALIGN_FORMAT = "   %-10s : %s";
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static final String TILE_NAME_DISPLAY_PROPERTY = "Tile Name";
    private static final String TILE_URL_DISPLAY_PROPERTY = "Tile URL";
    private static final String TILE_SIZE_DISPLAY_PROPERTY = "Size";
    private static final String TILE_PADDING_DISPLAY_PROPERTY = "Padding";

    private List<SuccessFactorsTile> tiles;
    private final ParamFormatter paramFormatter = new ParamFormatter(PROPS_ALIGN_FORMAT);

    /**
     * Constructor for the tile printer
     *
     * @param tiles
     *         list of tiles from the definition.
     */
    public TilePrinter(List<SuccessFactorsTile> tiles) {
        this.tiles = tiles;
    }

    /**
     * Returns the tiles listing as a string.
     *
     * @return - string listing of the tiles
     */
    public String print() {
        // An empty list yields an empty string rather than blank lines.
        if (tiles.isEmpty()) {
            return "";
        }

        StringBuilder tilesListing = new StringBuilder();
        // Each tile prints four label lines in name, URL, size, padding order, followed by one
        // blank line.
        for (SuccessFactorsTile tile : tiles) {
            tilesListing.append(paramFormatter.formatParam(TILE_NAME_DISPLAY_PROPERTY, tile.getName())).append(LINE_SEPARATOR);
            tilesListing.append(paramFormatter.formatParam(TILE_URL_DISPLAY_PROPERTY, tile.getContentUrl())).append(LINE_SEPARATOR);
            tilesListing.append(paramFormatter.formatParam(TILE_SIZE_DISPLAY_PROPERTY, tile.getSize())).append(LINE_SEPARATOR);
            tilesListing.append(paramFormatter.formatParam(TILE_PADDING_DISPLAY_PROPERTY, tile.getPadding())).append(LINE_SEPARATOR);
            tilesListing.append(LINE_SEPARATOR);
        }

        return tilesListing.toString();
    }
}
