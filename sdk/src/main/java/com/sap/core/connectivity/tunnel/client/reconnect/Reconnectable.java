/*
 * Target of ReconnectScheduler: reconnect() runs on its thread, and getDescription() names the
 * target in messages.
 */
package com.sap.core.connectivity.tunnel.client.reconnect;

public interface Reconnectable {
	
	public void reconnect();

	public String getDescription();

}
