/*
 * Reports an OSGi runtime whenever the system property osgi.configuration.area is set to any
 * value.
 */
package com.sap.core.connectivity.apiext.internal.accessor.utils;

public class RuntimeUtil
{
	private static final String OSGI_RUNTIME_PROPERTY = "osgi.configuration.area";

	public static boolean isOSGi()
	{
		if (System.getProperty(OSGI_RUNTIME_PROPERTY) != null)
		{
			return true;
		}

		return false;
	}
}
