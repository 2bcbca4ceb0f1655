/*
 * Hands out one shared ConnectivityConfiguration kept in a static field. Outside OSGi, the first
 * getter call loads it through JavaServiceLoader using the implementation class loader and caches
 * it. Under OSGi, only the protected set method fills it.
 */
package com.sap.core.connectivity.apiext.internal.accessor;

import com.sap.cloud.runtime.impl.bridge.ClassloadingBridge;
import com.sap.core.connectivity.api.configuration.ConnectivityConfiguration;
import com.sap.core.connectivity.apiext.internal.accessor.utils.RuntimeUtil;
import com.sap.core.connectivity.apiext.internal.utils.JavaServiceLoader;

public class ConnectivityConfigurationAccessor
{
	private static ConnectivityConfiguration connectivityConfiguration;

	public static ConnectivityConfiguration getConnectivityConfiguration()
	{
		if (connectivityConfiguration == null && !RuntimeUtil.isOSGi())
		{
			connectivityConfiguration = JavaServiceLoader.load(ConnectivityConfiguration.class, ClassloadingBridge.getImplClassLoader());
		}
		if (connectivityConfiguration == null)
		{
			throw new IllegalStateException("ConnectivityConfiguration implementation missing");
		}
		return connectivityConfiguration;
	}

	protected void setConnectivityConfiguration(final ConnectivityConfiguration connectivityConfiguration)
	{
		ConnectivityConfigurationAccessor.connectivityConfiguration = connectivityConfiguration;
	}

	/**
	 * Clears the shared field whatever instance is passed in. After that, the getter under OSGi
	 * throws until set is called again.
	 */
	protected void unsetConnectivityConfiguration(final ConnectivityConfiguration connectivityConfiguration)
	{
		ConnectivityConfigurationAccessor.connectivityConfiguration = null;
	}
}
