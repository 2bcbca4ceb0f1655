/*
 * Holds the token, tunnel id and tunnel attributes that travel together as one validation request.
 * The fields are final and set only in the constructor, and the getters return them as given.
 */
package com.sap.core.connectivity.tunnel.client.sso;

import com.sap.core.connectivity.tunnel.api.trust.TunnelAttributes;

public class TokenValidationRequest {

	private final String token;
	private final String tunnelId;
	private final TunnelAttributes tunnelAttributes;

	public TokenValidationRequest(String token, String tunnelId,
			TunnelAttributes tunnelAttributes) {
		this.token = token;
		this.tunnelId = tunnelId;
		this.tunnelAttributes = tunnelAttributes;
	}

	public TunnelAttributes getTunnelAttributes() {
		return tunnelAttributes;
	}

	public String getTunnelId() {
		return tunnelId;
	}

	public String getToken() {
		return token;
	}
}
