package com.sap.core.utils.destinations.validation.utils;

import com.sap.core.utils.destinations.validation.violations.Severity;

import java.util.Properties;

public class CommonUtils {
	
	/**
	 * Checks whether a property is set and is not an empty string.
	 * @param properties properties object
	 * @param propertyKey property key
	 * @return true if the property is set and is not empty as String, false otherwise
	 */
	public static boolean isSetNonEmptyProperty(Properties properties, String propertyKey){
		// A value holding only whitespace counts as empty.
		if(!properties.containsKey(propertyKey) || properties.getProperty(propertyKey).trim().isEmpty()){
			return false;
		}
		return true;
	}
	
	/**
	 * IDE validation reports the finding as an error. Any other client gets a warning for the same
	 * finding.
	 */
	public static Severity getSeverityAccordingToClient(boolean isIDEValidation) {
		return isIDEValidation ? Severity.ERROR : Severity.WARNING;
	}
}
