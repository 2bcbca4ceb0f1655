package com.sap.core.extensions.service.cmd.client.operation;

/**
 * Represents an information about tile registered and its status 
 *
 */

public class ListTileInfoDTO  {
	
	/**
	 * Unlike RegisterTileInfoDTO, both fields can be changed later through setters.
	 */
	private String tileName;
    private TileStatus tileStatus;

	public ListTileInfoDTO(String tileName, TileStatus tileStatus) {
		
		this.tileName = tileName; 
		this.tileStatus = tileStatus; 
	}
	/**
	 * Leaves tileName and tileStatus null until the setters are used.
	 */
	public ListTileInfoDTO() {
		
	}
	/**
	 * @return the tileName
	 */
	public String getTileName() {
		return tileName;
	}
	/**
	 * @param tileName the tileName to set
	 */
	public void setTileName(String tileName) {
		this.tileName = tileName;
	}
	/**
	 * @return the Tile Status
	 */
	public TileStatus getTileStatus() {
		return tileStatus;
	}
	/**
	 * @param tileStatus the Tile Status to set
	 */
	public void setTileStatus(TileStatus tileStatus) {
		this.tileStatus = tileStatus;
	}
}
