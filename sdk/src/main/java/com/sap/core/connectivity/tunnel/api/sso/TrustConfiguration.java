/*
 * Bundles a tunnel ID, a last-update date, and the identity provider and application trust entries
 * registered for that tunnel. The constructor wraps both lists in read-only views. The getters
 * return those views and the stored Date as they are.
 */
package com.sap.core.connectivity.tunnel.api.sso;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Represents trust configuration of a client, registered at a particular tunnel.
 *
 * Contains information, that the tunnel can use to calculate (client to tunnel) trust
 * for a certain communication role.
 */
public final class TrustConfiguration implements Serializable {
	private final String tunnelId;
	private final Date lastUpdated;

	private final List<IdentityProviderConfiguration> idpConfigurations;
	private final List<ApplicationTrustConfiguration> appConfigurations;

	public TrustConfiguration(String tunnelId, Date lastUpdated,
			List<IdentityProviderConfiguration> idpConfigurations,
			List<ApplicationTrustConfiguration> appConfigurations) {

		this.tunnelId = tunnelId;
		this.lastUpdated = lastUpdated;
		// The wrapper is a view, so changes to the caller's list still show through it. A null
		// list throws NullPointerException here.
		this.idpConfigurations = Collections.unmodifiableList(idpConfigurations);
		this.appConfigurations = Collections.unmodifiableList(appConfigurations);
	}

	public String getTunnelId() {
		return tunnelId;
	}

	public Date getLastUpdated() {
		return this.lastUpdated;
	}

	public List<IdentityProviderConfiguration> getIdPConfigurations() {
		return this.idpConfigurations;
	}

	public List<ApplicationTrustConfiguration> getApplicationConfigurations() {
		return this.appConfigurations;
	}

	@Override
	public String toString(){
		final StringBuilder builder = new StringBuilder();
		builder.append("Trust configuration: {");
		builder.append(System.lineSeparator());
		builder.append("tunnel id : " + this.tunnelId);
		builder.append(System.lineSeparator());
		builder.append("last updated : " + this.lastUpdated);
		builder.append(System.lineSeparator());
		// Each element prints through its own toString, so application entries add several lines
		// each.
		builder.append("IDP configurations: " + Arrays.toString(this.idpConfigurations.toArray()));
		builder.append(System.lineSeparator());
		builder.append("App configurations: " + Arrays.toString(this.appConfigurations.toArray()));
		// No line separator comes before the closing brace, so it follows the application list
		// directly.
		builder.append("}");
		builder.append(System.lineSeparator());
		return builder.toString();
	}
}
