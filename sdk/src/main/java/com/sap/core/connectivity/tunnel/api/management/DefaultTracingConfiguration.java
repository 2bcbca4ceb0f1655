package com.sap.core.connectivity.tunnel.api.management;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.apache.log4j.Logger;

/**
 * Default tracing configuration which does not enable tracing at all.
 */
public class DefaultTracingConfiguration implements TracingConfiguration {
	
	private static final Logger log = Logger.getLogger(DefaultTracingConfiguration.class); 
	private final Set<TracingConfigurationChangeListener> listeners;

	public DefaultTracingConfiguration() {
		// Weak keys let unreferenced listeners be collected without removeListener, so a caller
		// must keep its own reference to the listener.
		listeners = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<TracingConfigurationChangeListener, Boolean>()));
	}

	public boolean isTracingEnabled(String tunnelId) {
		return false;
	}

	public void addListener(TracingConfigurationChangeListener listener) {
		listeners.add(listener);
	}

	public void removeListener(TracingConfigurationChangeListener listener) {
		listeners.remove(listener);
	}

	protected void fireTracingConfigurationChangedEvent(TracingConfigurationChangeEvent tracingConfigurationChangeEvent) {
		// Iterating a synchronized set needs its lock, or a concurrent add or remove can throw
		// ConcurrentModificationException; a copy is iterated, so a callback may add or remove too.
		synchronized (listeners) {
			for (TracingConfigurationChangeListener listener : new ArrayList<TracingConfigurationChangeListener>(listeners)) {
				// A failing listener is logged and does not stop the rest.
				try {
					listener.configurationChanged(tracingConfigurationChangeEvent);
				}catch (Exception e) {
					log.error("Error invoking tunnel configuration listener", e);
				}
			}
		}
	}
}
