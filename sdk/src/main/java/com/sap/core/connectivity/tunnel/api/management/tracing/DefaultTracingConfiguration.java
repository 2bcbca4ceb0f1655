package com.sap.core.connectivity.tunnel.api.management.tracing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Default {@link TracingConfiguration} with tracing disabled for all tunnels.
 * Listeners are held weakly.
 */
public class DefaultTracingConfiguration implements TracingConfiguration {
	
	private static final Logger log = LogManager.getLogger(DefaultTracingConfiguration.class);

	/**
	 * Weak keys let a listener be garbage-collected once nothing else references it. An added
	 * listener must be kept strongly referenced by its owner, or it may silently stop receiving
	 * events.
	 */
	private final Set<TracingConfigurationChangeListener> listeners = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<TracingConfigurationChangeListener, Boolean>()));
	
	/**
	 * Gets whether a specific tunnel should be traced.
	 * 
	 * @param tunnelHostname
	 *            The tunnel to check
	 * 
	 * @return always <code>false</code>
	 */
	@Override
	public boolean isTracingEnabled(String tunnelHostname) {
		return false;
	}
	
	/**
	 * Adds the given {@link TracingConfigurationChangeListener} for receiving
	 * notifications on tracing configuration changes.
	 *
	 * @param listener
	 *            The {@link TracingConfigurationChangeListener} to add.
	 */
	@Override
	public void addListener(TracingConfigurationChangeListener listener) {
		// The backing set keeps one entry per listener, so adding the same listener twice still
		// notifies it once per event.
		listeners.add(listener);
	}

	/**
	 * Removes the given {@link TracingConfigurationChangeListener}.
	 *
	 * @param listener
	 *            The {@link TracingConfigurationChangeListener} to remove.
	 */
	@Override
	public void removeListener(TracingConfigurationChangeListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Triggers notifications of the {@link TracingConfigurationChangeListener}s
	 * registered via {@link #addListener(TracingConfigurationChangeListener)}.
	 * Errors thrown by a listener are logged and do not stop the others.
	 * 
	 * @param event
	 *            The event to send to all registered consumers
	 */
	protected void fireTracingConfigurationChangedEvent(TracingConfigurationChangeEvent event) {
		// Listeners are called one after another on the caller's thread. Catching Exception per
		// call keeps one failing listener from stopping the rest.
		List<TracingConfigurationChangeListener> snapshot;
		synchronized (listeners) {
			snapshot = new ArrayList<TracingConfigurationChangeListener>(listeners);
		}
		for (TracingConfigurationChangeListener listener : snapshot) {
			try {
				listener.configurationChanged(event);
			} catch (Exception ex) {
				log.error("Error invoking tunnel configuration listener", ex);
			}
		}
	}
}
