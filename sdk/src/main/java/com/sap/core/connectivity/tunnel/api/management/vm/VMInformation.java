package com.sap.core.connectivity.tunnel.api.management.vm;

/**
 * The VMInformation describes an available VM endpoint by its server ID and
 * server name.
 */
public class VMInformation {

	/**
	 * Not final, so they can be filled after the no-argument constructor. Until then both
	 * accessors return null.
	 */
	private String serverId;
	private String serverName;

	/**
	 * Empty constructor for deserialization.
	 */
	public VMInformation() {
	}

	/**
	 * Creates a VMInformation object.
	 */
	public VMInformation(String serverId, String serverName) {
		this.serverId = serverId;
		this.serverName = serverName;
	}

	/**
	 * Gets the serverId of the VM.
	 */
	public String serverId() {
		return serverId;
	}
	
	/**
	 * Gets the serverName of the VM.
	 */
	public String serverName() {
		return serverName;
	}

}
