/*
 * Implemented by a hosted bean; JmxDaemon passes itself as listener before registering it.
 */
package com.sap.core.persistence.commands.jmx.server;

public interface DaemonActivityNotifyingBean {
	
	public void setListener(DaemonActivityListener listener);

}
