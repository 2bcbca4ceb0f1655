package com.sap.core.connectivity.tunnel.api.management.tracing;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

/**
 * The {@link TracingConfiguration} interface is the interface that provides for
 * tunnel tracing configuration.
 */
public interface TracingConfiguration extends TunnelConsumableService {

	/**
	 * Gets whether a specific tunnel should be traced.
	 * 
	 * @param tunnelHostname
	 *            The tunnel to check
	 * 
	 * @return <code>true</code> if for the given tunnel host tracing is enabled,
	 *         <code>false</code> otherwise
	 */
	boolean isTracingEnabled(String tunnelHostname);
	
	/**
	 * Adds the given {@link TracingConfigurationChangeListener} for receiving
	 * notifications on tracing configuration changes.
	 *
	 * @param listener
	 *            The {@link TracingConfigurationChangeListener} to add.
	 */
	void addListener(TracingConfigurationChangeListener listener);

	/**
	 * Removes the given {@link TracingConfigurationChangeListener}.
	 *
	 * @param listener
	 *            The {@link TracingConfigurationChangeListener} to remove.
	 */
	void removeListener(TracingConfigurationChangeListener listener);
}
