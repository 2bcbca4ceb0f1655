/*
 * Keeps one static registry, shared by all instances, that maps a field name to the provider
 * supplying that field's values. Providers are keyed by the first name from getFieldNames, so a
 * provider with the same first name replaces the earlier one; a null provider is ignored.
 */
package com.sap.core.js.logging;

import java.util.HashMap;
import java.util.Map;

public class LoggingFieldProvidersService {
	
	private static HashMap<String, LoggingFieldProvider> providers = new HashMap<String, LoggingFieldProvider>();

	public void addProvider(LoggingFieldProvider fieldProvider) {
		if (fieldProvider != null) {
			providers.put(fieldProvider.getFieldNames()[0], fieldProvider);
		}
	}
	
	public void removeProvider(LoggingFieldProvider fieldProvider) {
		if (fieldProvider != null) {
			providers.remove(fieldProvider.getFieldNames()[0]);
		}
	}

	public static LoggingFieldProvider getFieldProviders(String fieldName) {		
		return providers.get(fieldName);
	}	
	
	public static void addProviders(Map<String, LoggingFieldProvider> map){
		providers.putAll(map);
	}
}
