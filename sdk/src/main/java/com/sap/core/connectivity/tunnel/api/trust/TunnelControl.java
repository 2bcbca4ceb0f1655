/*
 * Declares a consumable tunnel service that answers a host-and-attributes check and keeps a set of
 * registered listeners.
 */
package com.sap.core.connectivity.tunnel.api.trust;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

public interface TunnelControl extends TunnelConsumableService {

	/**
	 * Judges a single host name together with its attributes, yielding a yes-or-no result.
	 */
	public boolean isTunnelAllowed(final String hostname, final TunnelAttributes attributes);
	
	public void addListener(TunnelControlListener listener);
	
	public void removeListener(TunnelControlListener listener);
	
}
