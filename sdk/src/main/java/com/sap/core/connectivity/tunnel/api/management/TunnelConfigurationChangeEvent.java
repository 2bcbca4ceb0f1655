package com.sap.core.connectivity.tunnel.api.management;

public class TunnelConfigurationChangeEvent {

	public enum ConfigurationType {
		TRACING
	}
	
	private final ConfigurationType type;
	private final String tunnelId;

	/**
	 * Used in case a system-wide change is performed
	 * 
	 * @param type
	 *            - type of the change
	 */
	public TunnelConfigurationChangeEvent(final ConfigurationType type) {
		// A null tunnel id is what marks the event as system-wide, not tied to one connection.
		this(type, null);
	}

	/**
	 * Event that describes a change occurred per connection
	 * 
	 * @param type
	 *            - type of the change
	 * @param tunnelId
	 *            - target connection
	 */
	public TunnelConfigurationChangeEvent(final ConfigurationType type, final String tunnelId) {
		this.type= type;
		this.tunnelId= tunnelId;
	}

	public ConfigurationType getType() {
		return type;
	}
	
	/**
	 * Null for system-wide changes, so check it before treating the event as per-connection.
	 */
	public String getTunnelId() {
		return tunnelId;
	}
}
