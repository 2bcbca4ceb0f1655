/*
 * Declares a callback that receives a host name whose access restrictions changed.
 */
package com.sap.core.connectivity.tunnel.api.trust;

public interface TunnelControlListener {
	public void accessRestrictionsChanged(String hostname);
}
