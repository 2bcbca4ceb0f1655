/*
 * Single-method abstraction for obtaining a GBaaSConfiguration, implemented by the file reader and
 * by its caching wrapper.
 */
package com.sap.core.jpaas.security.auth.gbaas.internal;

public interface GBaaSConfigurationReader {
	
	GBaaSConfiguration readConfiguration();

}
