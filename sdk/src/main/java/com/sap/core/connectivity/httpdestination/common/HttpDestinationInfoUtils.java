/*
 * Tells whether a destination is on-premise, working either from parsed destination info or from
 * raw properties.
 */
package com.sap.core.connectivity.httpdestination.common;

import com.sap.core.connectivity.destinations.configuration.ProxyType;

import java.util.Properties;

public class HttpDestinationInfoUtils {
	
	public static boolean isOnPremiseDestination(HttpDestinationInfo info) {
		return ProxyType.ON_PREMISE.equals(info.getProxyType());
		
	}
	
	public static boolean isOnPremiseDestination(Properties props) {
		String proxyType = props.getProperty("ProxyType");
		// A missing or empty ProxyType counts as not on-premise, and ProxyType.getValue is never
		// called with it.
		if (proxyType == null || proxyType.equals(""))
			return false;
		
		return ProxyType.ON_PREMISE.equals(ProxyType.getValue(proxyType));
	}
	
}
