package com.sap.core.extensions.service.cmd.client.operation;

/**
 * Represents the list of unregistered tiles in the OP Service
 *
 */

public class UnregisterTileInfoDTO {

	private String tileName;

	public UnregisterTileInfoDTO() {
		
	}

	public UnregisterTileInfoDTO(String tileName) {
		
		this.tileName = tileName; 
	}

	/**
	 * @return the Tile name that was unregistered 
	 */
	public String getTileName() {
		return tileName;
	}
	
	/**
	 * @param tileName the Tile name being unregistered
	 */
	public void setName(String tileName) {
		this.tileName = tileName;
	}
	
}
