package com.sap.core.connectivity.tunnel.api.management.tracing;

/**
 * Describes configuration changes for tunnel tracing
 */
public class TracingConfigurationChangeEvent {

	/**
	 * Final and set once in the constructor, so an event handed to several listeners cannot
	 * change. A null ID is stored as given.
	 */
	private final String tunnelId;

	/**
	 * Constructs a new {@link TracingConfigurationChangeEvent}
	 * 
	 * @param tunnelId
	 *            the tunnel affected by the change
	 */
	public TracingConfigurationChangeEvent (String tunnelId) {
		this.tunnelId = tunnelId;
	}

	/**
	 * Gets the tunnel ID to which this configuration change event belongs.
	 * @return the tunnelId
	 */
	public String getTunnelId() {
		return tunnelId;
	}
	
}
