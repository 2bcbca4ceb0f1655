/*
 * Carries the result of listing tiles: the home page version together with the name and status of
 * each tile, set either at construction or through the setters.
 */
package com.sap.core.extensions.service.cmd.client.operation;

import java.util.List;

/**
 * Represents list of Tiles registered and its status
 *
 */

public class ListTilesResultDTO {
	
	private HomePageVersion homePageVersion;
	private List<ListTileInfoDTO> tilesInfo;
	
	/**
	 * Leaves both fields null until the setters are called.
	 */
	public ListTilesResultDTO() {
		
	}
	
	public ListTilesResultDTO(HomePageVersion homePageVersion, List<ListTileInfoDTO> tilesInfo) {
		
		this.homePageVersion = homePageVersion;
		this.tilesInfo = tilesInfo;
	}
	
	public HomePageVersion getHomePageVersion() {
		return homePageVersion;
	}
	
	public void setHomePageVersion(HomePageVersion homePageVersion) {
		this.homePageVersion = homePageVersion;
	}
	
	public List<ListTileInfoDTO> getTilesInfo() {
		return tilesInfo;
	}
	
	public void setTilesInfo(List<ListTileInfoDTO> tilesInfo) {
		this.tilesInfo = tilesInfo;
	}

}
