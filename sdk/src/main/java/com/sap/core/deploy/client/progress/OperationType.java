package com.sap.core.deploy.client.progress;

import java.util.Locale;

/**
 * Defines different operation types
 *
 */
public enum OperationType {
	DEPLOY, 
	START, // VM
	STOP, //VM
	DISABLE, // Process
	WAIT, // Rolling Update
	STATUS, //Progress on specific VM (in context of specific Process)
	UNDEFINED;
	
	public static OperationType fromString(String name) {
		try {
			// The lookup ignores case. The English locale keeps upper-casing the same on every
			// default locale, so "deploy" gives DEPLOY. A null or unknown name gives UNDEFINED.
			return Enum.valueOf(OperationType.class, name.toUpperCase(Locale.ENGLISH));
		} catch (Exception e) {
			return UNDEFINED;
		}
		
	}
}
