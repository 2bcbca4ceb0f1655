/*
 * Callback told whether a trust configuration was removed, enabled or disabled.
 */
package com.sap.core.connectivity.tunnel.client.sso;

public interface TrustConfigurationServiceListener {

	public enum TrustConfigurationChangeType {
		REMOVED, ENABLED, DISABLED
	}

	public void configurationChanged(TrustConfigurationChangeType changeType);
}
