/*
 * Decides whether a connection's origin id and account match an enabled trust entry for the
 * processing context's tunnel. The tunnel id selects a TrustConfiguration from the registered
 * TrustConfigurationService, and that configuration's application entries are scanned until one
 * passes every check in matchingAppTrustConfig.
 */
package com.sap.core.connectivity.tunnel.client.sso.cf;

import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.tunnel.api.sso.ApplicationTrustConfiguration;
import com.sap.core.connectivity.tunnel.api.sso.TrustConfiguration;
import com.sap.core.connectivity.tunnel.api.sso.TrustConfigurationService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Util class for evaluating {@link TrustConfiguration}s for cloud foundry
 * applications.
 *
 */
public final class CfApplicationTrustConfigurationUtil {
	private static final Logger log = LogManager.getLogger(CfApplicationTrustConfigurationUtil.class);

	private CfApplicationTrustConfigurationUtil() {
	}

	/**
	 * Returns true on the first matching entry and stops scanning there; returns false when the
	 * tunnel has no configuration or no entry matches.
	 */
	public static boolean isValidConnectionOriginInfo(ProcessingContext processingContext, String originId, String applicationAccount) {
		boolean validationResult = false;
		String tunnelId = processingContext.getTunnel().getId();
		TrustConfigurationService trustConfigurationService = processingContext.getServiceRegistry().getService(TrustConfigurationService.class);
		TrustConfiguration trustConfiguration = trustConfigurationService.getConfiguration(tunnelId);
		// A missing configuration is only logged at trace level and leaves the result false rather
		// than failing.
		if (trustConfiguration == null) {
			log.trace("Unable to find trust configuration for tunnelId {}", tunnelId);
		} else {
			for (ApplicationTrustConfiguration appTrustConfig : trustConfiguration.getApplicationConfigurations()) {
				if (matchingAppTrustConfig(appTrustConfig, originId, applicationAccount)) {
					log.trace("Found matching {}", appTrustConfig);
					validationResult = true;
					break;
				}
			}
		}
		return validationResult;
	}

	private static boolean matchingAppTrustConfig(ApplicationTrustConfiguration appTrustConfig, String originId, String applicationAccount) {
		// All four conditions must hold; account and name are compared with String.equals, so both
		// comparisons are exact and case-sensitive.
		return appTrustConfig.isEnabled() && isCloudFoundryApplication(appTrustConfig) && appTrustConfig.getAccount().equals(applicationAccount)
				&& appTrustConfig.getName().equals(originId);
	}

	// Cloud Foundry applications are identified by the UNKNOWN application type.
	private static boolean isCloudFoundryApplication(ApplicationTrustConfiguration appTrustConfig) {
		return ApplicationTrustConfiguration.ApplicationType.UNKNOWN.equals(appTrustConfig.getApplicationType());
	}
}
