package com.sap.core.connectivity.tunnel.api.management.tracing;

/**
 * Interface to be implemented by consumers who need notification when the
 * {@link TracingConfiguration} changes.
 */
public interface TracingConfigurationChangeListener {

	/**
	 * Invoked on configuration changes.
	 * 
	 * @param configurationEvent
	 *            describing the tunnel that is affected by the configuration
	 *            change.
	 */
	void configurationChanged(TracingConfigurationChangeEvent configurationEvent);
	
}
