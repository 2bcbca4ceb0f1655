package com.sap.core.connectivity.tunnel.client.handshake;

public class TunnelClientHandshakeResult {
	
	private String vmIdentifier;
	private int protocolVersion;
	public String getVmIdentifier() {
		return vmIdentifier;
	}
	public void setVmIdentifier(String vmIdentifier) {
		this.vmIdentifier = vmIdentifier;
	}
	public int getProtocolVersion() {
		return protocolVersion;
	}
	public void setProtocolVersion(int protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

}
