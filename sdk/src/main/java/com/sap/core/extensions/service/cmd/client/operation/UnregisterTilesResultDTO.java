package com.sap.core.extensions.service.cmd.client.operation;

import java.util.List;

/**
 * Class that represents the list of unregistered tile groups in the OP Service
 *
 */

public class UnregisterTilesResultDTO {

	/**
	 * Holds one group per home page version. It is null when built with the no-argument
	 * constructor.
	 */
	private List<TileGroupDTO> deletedTiles;

	public UnregisterTilesResultDTO() {

	}

	public UnregisterTilesResultDTO(List<TileGroupDTO> deletedTiles) {

		this.deletedTiles = deletedTiles;
	}

	public List<TileGroupDTO> getDeletedTiles() {
		return deletedTiles;
	}

}
