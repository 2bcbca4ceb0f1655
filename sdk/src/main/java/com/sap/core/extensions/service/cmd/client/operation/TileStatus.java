package com.sap.core.extensions.service.cmd.client.operation;

/**
 * List all the possible status values that a tile can have.   
 */
public enum TileStatus {
	
		/**
		 * Display names equal the constant names, so name() and getDisplayName() agree.
		 */
		CONFIGURED("CONFIGURED"),
		MISCONFIGURED("MISCONFIGURED");
		
		private String displayName;

		TileStatus(String displayName) {
			this.displayName = displayName;
		}

		public String getDisplayName() {
			return displayName;
		}

}
