/*
 * Enumerates the supported forwarding tunnel kinds, each tied to the URI scheme string used in
 * tunnel identifiers.
 */
package com.sap.core.connectivity.tunnel.core.util;

import com.sap.core.connectivity.tunnel.api.management.ProxyProtocol;

public enum ForwardingTunnelType {

	JDBC("jdbc"), SSH("ssh"), RFC("rfc");

	private String uriScheme;

	private ForwardingTunnelType(String uriScheme) {
		this.uriScheme = uriScheme;
	}

	public String getUriScheme() {
		return uriScheme;
	}

	public static boolean isUriSchemeSupported(String schema) {
		for (ForwardingTunnelType type : ForwardingTunnelType.values()) {
			// Exact, case-sensitive match; a null schema returns false because equals(null) is
			// false.
			if (type.getUriScheme().equals(schema)) {
				return true;
			}
		}
		return false;
	}
	public static ForwardingTunnelType fromProxyProtocol(ProxyProtocol protocol){
		// Matches by the upper-cased constant name of the protocol; a name with no constant here
		// makes valueOf throw IllegalArgumentException.
		return valueOf(protocol.name().toUpperCase());
	}
}
