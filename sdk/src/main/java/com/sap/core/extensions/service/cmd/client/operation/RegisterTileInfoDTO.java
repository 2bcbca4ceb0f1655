package com.sap.core.extensions.service.cmd.client.operation;

/**
 * Represents information about tile and its registration status.  
 */

public class RegisterTileInfoDTO {

	private final String name;
	private final TileRegistrationStatus status;
	private final boolean triggeredBySystem;
	
	public RegisterTileInfoDTO(String name, TileRegistrationStatus status, boolean triggeredBySystem) {

		this.name = name; 
		this.status = status;
		this.triggeredBySystem = triggeredBySystem;
	}
	
	/**
	 * Registrations built this way count as not triggered by the system.
	 */
	public RegisterTileInfoDTO(String name, TileRegistrationStatus status) {
		this(name, status, false);
	}

	/**
	 * All fields are final and there are no setters, so a default instance stays name null, status
	 * null, not triggered.
	 */
	public RegisterTileInfoDTO() {
		this(null, null, false);
	}

	/**
	 * @return the Tile name.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @return the Registration Status.
	 */
	public TileRegistrationStatus getStatus() {
		return status;
	}
	
	/**
	 * @return whether the registration was triggered by the system or not.
	 */
	public boolean isTriggeredBySystem() {
		return triggeredBySystem;
	}

}
