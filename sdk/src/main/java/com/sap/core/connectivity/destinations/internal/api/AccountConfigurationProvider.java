/*
 * Adds to ConfigurationProvider a method that returns the destination account as a string.
 */
package com.sap.core.connectivity.destinations.internal.api;

public interface AccountConfigurationProvider extends ConfigurationProvider {

	String getDestinationAccount();
	
}
