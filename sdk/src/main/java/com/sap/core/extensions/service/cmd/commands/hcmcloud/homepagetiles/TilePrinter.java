/*
 * Renders a list of tiles as plain text for the register and unregister success messages. Each
 * tile becomes four labeled lines followed by a blank line, and an empty list yields an empty
 * string.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.homepagetiles;

import com.sap.core.extensions.service.cmd.commands.hcmcloud.ParamFormatter;

import java.util.List;

class TilePrinter {
	/**
	 * Read as a String.format pattern, this indents three spaces and left-justifies the label to
	 * width 10, so the colons of all four labels line up.
	 */
	private static final String PROPS_ALIGN_FORMAT = "   %-10s : %s";
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	
	private static final String TILE_NAME_DISPLAY_PROPERTY = "Tile Name";
	private static final String TILE_URL_DISPLAY_PROPERTY = "Tile URL";
	private static final String TILE_SIZE_DISPLAY_PROPERTY = "Size";
	private static final String TILE_PADDING_DISPLAY_PROPERTY = "Padding";
	
	private List<SimpleSuccessFactorsTile> tiles;
	
	private final ParamFormatter paramFormatter = new ParamFormatter(PROPS_ALIGN_FORMAT);

	public TilePrinter(List<SimpleSuccessFactorsTile> tiles) {
		this.tiles = tiles;
	}

	public String print() {

		if (tiles.isEmpty()) {
			return "";
		}

		StringBuilder tilesListing = new StringBuilder();

		for ( SimpleSuccessFactorsTile tile : tiles ) {

			tilesListing.append(paramFormatter.formatParam(TILE_NAME_DISPLAY_PROPERTY, tile.getName()))
						.append(LINE_SEPARATOR);

			tilesListing.append(paramFormatter.formatParam(TILE_URL_DISPLAY_PROPERTY, tile.getContentUrl()))
						.append(LINE_SEPARATOR);

			tilesListing.append(paramFormatter.formatParam(TILE_SIZE_DISPLAY_PROPERTY, tile.getSize()))
						.append(LINE_SEPARATOR);

			tilesListing.append(paramFormatter.formatParam(TILE_PADDING_DISPLAY_PROPERTY, tile.getPadding()))
						.append(LINE_SEPARATOR);

			// Blank line separating one tile's block from the next.
			tilesListing.append(LINE_SEPARATOR);
		}

		return tilesListing.toString();
	}

}
