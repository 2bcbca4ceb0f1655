/*
 * Carries the result of registering tiles: the home page version and the name and registration
 * status of each tile, set by the constructor or the setters.
 */
package com.sap.core.extensions.service.cmd.client.operation;

import java.util.List;

/**
 * Struct containing Information about tiles registered on the Application Home Page
 *
 */

public class RegisterTilesResultDTO {
	
	private HomePageVersion homePageVersion;
	private List<RegisterTileInfoDTO> tilesInfo;
	
	public RegisterTilesResultDTO(HomePageVersion homePageVersion, List<RegisterTileInfoDTO> tilesInfo) {
		
		this.homePageVersion = homePageVersion;
		this.tilesInfo = tilesInfo;
	}
	
	public RegisterTilesResultDTO() {
		
	}
	
	public HomePageVersion getHomePageVersion() {
		return homePageVersion;
	}
	
	public void setHomePageVersion(HomePageVersion homePageVersion) {
		this.homePageVersion = homePageVersion;
	}
	
	/**
	 * Returns the stored list itself, so changes made through it show in this object; it is null
	 * if never set.
	 */
	public List<RegisterTileInfoDTO> getTilesInfo() {
		return tilesInfo;
	}
	
	public void setTilesInfo(List<RegisterTileInfoDTO> tilesInfo) {
		this.tilesInfo = tilesInfo;
	}

}
