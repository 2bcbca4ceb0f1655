/*
 * Permits every tunnel and discards listener registrations, so no listener is stored or notified.
 */
package com.sap.core.connectivity.tunnel.client.trust;

import com.sap.core.connectivity.tunnel.api.trust.TunnelAttributes;
import com.sap.core.connectivity.tunnel.api.trust.TunnelControl;
import com.sap.core.connectivity.tunnel.api.trust.TunnelControlListener;

/**
 * Default implementation for tunnel control.
 * 
 */
public class DefaultTunnelControl implements TunnelControl {

	@Override
	public boolean isTunnelAllowed(final String tunnelId, final TunnelAttributes tunnelAttributes) {
		// Returns true for any id and attributes, including null, without reading either argument.
		return true;
	}

	/**
	 * The listener is not kept, so removeListener has nothing to undo.
	 */
	@Override
	public void addListener(final TunnelControlListener tunnelControlListener) {
		// do nothing
	}

	@Override
	public void removeListener(final TunnelControlListener tunnelControlListener) {
		// do nothing
	}

}
