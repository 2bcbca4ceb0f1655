/*
 * Holds what the server reported in its handshake response: the application name and VM
 * identifier, each null when its header is missing, and the negotiated protocol version. Its
 * package-private accessors keep reads and writes inside this package.
 */
package com.sap.core.connectivity.tunnel.client;

public class TunnelClientHandshakeResult {

	private String applicationName;
	private String vmIdentifier;
	private int protocolVersion;

	String getApplicationName() {
		return applicationName;
	}

	void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}
	
	String getVmIdentifier() {
		return vmIdentifier;
	}

	void setVmIdentifier(String vmIdentifier) {
		this.vmIdentifier = vmIdentifier;
	}

	int getProtocolVersion() {
		return protocolVersion;
	}

	void setProtocolVersion(int protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

}
