package com.sap.core.extensions.service.cmd.client.operation;

import java.util.List;

/**
 * Represents the list of unregistered Tiles
 *
 */

public class TileGroupDTO {

	private HomePageVersion homePageVersion;

	/**
	 * There are no setters, so a group is filled only by the two-argument constructor. The
	 * no-argument one leaves both fields null.
	 */
	private List<UnregisterTileInfoDTO> tilesInfo;

	public TileGroupDTO() {

	}

	public TileGroupDTO(HomePageVersion homePageVersion, List<UnregisterTileInfoDTO> tilesInfo) {

		this.homePageVersion = homePageVersion;
		this.tilesInfo = tilesInfo;
	}

	/**
	 * @return The home page version on which the operation is performed.
	 */
	public HomePageVersion getHomePageVersion() {
		return homePageVersion;
	}

	/**
	 * @return a list of all tiles unregistered
	 */
	public List<UnregisterTileInfoDTO> getTilesInfo() {
		return tilesInfo;
	}

}
