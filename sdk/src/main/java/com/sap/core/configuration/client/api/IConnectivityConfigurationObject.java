/*
 * Common view of configuration objects, such as KeyStore, that are identified by name.
 */
package com.sap.core.configuration.client.api;

public interface IConnectivityConfigurationObject {
	
	String getName();
}
