/*
 * Chooses the decision service from the HC_LANDSCAPE environment variable, a JVM system property
 * and the cached GBaaS configuration. The checks run in a fixed order. Local or dev landscapes
 * without the enabling property get the dummy service, then proxy applications get it too. Next,
 * an enabled direct call gets the central service, and otherwise the destination-based
 * implementation is used. The configuration is read only after the landscape checks pass.
 */
package com.sap.core.jpaas.security.auth.gbaas.internal;

import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GBaaSDecisionServiceFactory {
	
	private static final Logger logger = LoggerFactory.getLogger(GBaaSDecisionServiceFactory.class);

	public GBaaSDecisionService create() {
		if (isLocalCase() && gbaasCheckIsNotEnabled()) {
			logger.debug("Local scenario was identified, so dummy decision service will be returned.");
			return new DummyGBaaSDecisionService();
		}
		
		// isDevLandscape is also true for a null landscape, so only the property decides here. For
		// example, landscape dev1 without the property returns the dummy, while landscape null
		// with the property set falls through to the configuration.
		if (isDevLandscape() && gbaasCheckIsNotEnabled()) {
			logger.debug("Dev scenario was identified and service is not explicitly enabled, so dummy decision service will be returned.");
			return new DummyGBaaSDecisionService();
		}
		
		GBaaSConfiguration configuration = retrieveGBaaSConfiguration();
		if (configuration.isProxyApplication()) {
			logger.debug("Proxy application scenario was identified, so dummy decision will be returned.");
			return new DummyGBaaSDecisionService();
		}
		
		if (configuration.isDirectCallToCentralDecisionServiceEnabled()) {
			logger.debug("Productive scenario was indentified and central decision service will be used.");
			String centralDecisionServiceURL = configuration.getCentralDecisionServiceURL();
			// A missing URL entry passes null to the central service.
			return new GBaaSCentralDecisionService(centralDecisionServiceURL);
		}
		
		logger.debug("Productive scenario was indentified and local decision service will be used.");
		return new GBaaSDecisionServiceImpl();
	}

	private boolean isLocalCase() {
		String landscape = getLandscapeEnvironmentVariable();
		if (landscape == null) {
			return true;
		}
		
		return false;
	}
	
	String getLandscapeEnvironmentVariable() {
		return System.getenv("HC_LANDSCAPE");
	}

	/**
	 * True for a null landscape or one containing dev. For example, null and mydev1 both count,
	 * and prod does not.
	 */
	private boolean isDevLandscape() {
		String landscape = getLandscapeEnvironmentVariable();
		if (landscape != null && !landscape.contains("dev")) {
			return false;
		}
		
		return true;
	}

	private boolean gbaasCheckIsNotEnabled() {
		// Boolean.getBoolean reads a JVM system property, not an environment variable. Only the
		// value true, ignoring case, enables the check.
		if (Boolean.getBoolean("com.sap.cloud.security.gbaas.ipcheck.enabled")) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Each call builds a new caching reader, but the cache lives in static fields, so the file is
	 * reread only after the cache expires.
	 */
	GBaaSConfiguration retrieveGBaaSConfiguration() {
		GBaaSConfigurationReader configurationReader = new CacheableGBaaSConfigurationReader(new GBaaSConfigurationReaderImpl());
		return configurationReader.readConfiguration();
	}

}
