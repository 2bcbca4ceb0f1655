/*
 * Combines a freshly fetched trust configuration with the previous one so that enabled flags
 * chosen earlier survive a refresh. Every identity provider and application entry of the new
 * configuration is rebuilt with an enabled state looked up by id in the old one. Tunnel id and
 * last-updated come from the new configuration, and entries present only in the old one are
 * dropped.
 */
package com.sap.core.connectivity.tunnel.client.sso;

import com.sap.core.connectivity.tunnel.api.sso.AbstractTrustedEntityConfiguration;
import com.sap.core.connectivity.tunnel.api.sso.ApplicationTrustConfiguration;
import com.sap.core.connectivity.tunnel.api.sso.IdentityProviderConfiguration;
import com.sap.core.connectivity.tunnel.api.sso.TrustConfiguration;

import java.util.ArrayList;
import java.util.List;

class TrustConfigurationMerger {

	TrustConfiguration mergeConfigurations(
			TrustConfiguration oldConfiguration,
			TrustConfiguration newConfiguration) {
		if (oldConfiguration == null) {
			// no old configuration to merge with
			return newConfiguration;
		}

		List<IdentityProviderConfiguration> idpConfigurations = new ArrayList<IdentityProviderConfiguration>();
		for (IdentityProviderConfiguration idpConfiguration : newConfiguration
				.getIdPConfigurations()) {
			boolean enabledState = getEnabledState(oldConfiguration,
					idpConfiguration);
			idpConfigurations.add(new IdentityProviderConfiguration(
					idpConfiguration, enabledState));
		}

		List<ApplicationTrustConfiguration> appConfigurations = new ArrayList<ApplicationTrustConfiguration>();
		for (ApplicationTrustConfiguration appConfiguration : newConfiguration
				.getApplicationConfigurations()) {
			boolean enabledState = getEnabledState(oldConfiguration,
					appConfiguration);
			appConfigurations.add(new ApplicationTrustConfiguration(
					appConfiguration, enabledState));
		}

		return new TrustConfiguration(newConfiguration.getTunnelId(),
				newConfiguration.getLastUpdated(), idpConfigurations,
				appConfigurations);
	}

	/**
	 * Searches old identity provider entries first and old application entries second, so an id
	 * used by both kinds takes the provider's flag. Example: new entry id 7 matching an old
	 * disabled application entry yields false.
	 */
	private boolean getEnabledState(TrustConfiguration oldConfiguration,
			AbstractTrustedEntityConfiguration newConfiguration) {

		int configurationId = newConfiguration.getId();

		for (IdentityProviderConfiguration oldIdpConfiguration : oldConfiguration
				.getIdPConfigurations()) {

			if (configurationId == oldIdpConfiguration.getId()) {
				return oldIdpConfiguration.isEnabled();
			}
		}

		for (ApplicationTrustConfiguration oldAppConfiguration : oldConfiguration
				.getApplicationConfigurations()) {

			if (configurationId == oldAppConfiguration.getId()) {
				return oldAppConfiguration.isEnabled();
			}
		}

		if (newConfiguration instanceof IdentityProviderConfiguration) {
			// newly added object, its initial state is controlled by the object
			// provider
			return newConfiguration.isEnabled();
		} else {
			// A new application entry starts disabled whatever its own flag says.
			return false;
		}
	}

}
