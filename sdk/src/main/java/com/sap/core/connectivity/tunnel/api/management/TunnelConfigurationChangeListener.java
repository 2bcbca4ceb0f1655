package com.sap.core.connectivity.tunnel.api.management;

/**
 * An internal notification for interested components that
 * changes to the tunnel have been introduced.
 * <p>
 * For instance a tracing level change for a tunnel connection.
 * 
 */
public interface TunnelConfigurationChangeListener {

	/**
	 * A null tunnel id in the event means a system-wide change.
	 */
	void configurationChanged(TunnelConfigurationChangeEvent event);
	
}
