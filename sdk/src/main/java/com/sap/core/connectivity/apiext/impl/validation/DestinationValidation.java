/*
 * Declares how a destination configuration is validated into an array of error messages and
 * defines the supported destination types. Each type resolves from its string value through a
 * static table built once from values(). Input is upper-cased before lookup, so matching ignores
 * case.
 */
package com.sap.core.connectivity.apiext.impl.validation;

import com.sap.core.connectivity.apiext.impl.datasource.object.DestinationConfigurationObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public interface DestinationValidation {

	enum DestinationType {
            HTTP("HTTP"), MAIL("MAIL"), RFC("RFC"), LDAP("LDAP");

            private static final Map<String, DestinationType> stringToEnum = new HashMap<String, DestinationType>();
            static {
                // Initialize map from constant value to enum constant
                for (DestinationType value : values()) {
                stringToEnum.put(value.getValue(), value);
                }
            }

		private final String value;

		DestinationType(String value) {
                    this.value = value;
		}

		public String getValue() {
                    return value;
		}

		/**
		 * Throws for null or unknown input. For example, "http" upper-cases to "HTTP" and resolves
		 * to HTTP, while "ftp" raises an IllegalArgumentException that quotes the original text.
		 */
		public static DestinationType getType(String type) {
			if (type == null) {
				throw new IllegalArgumentException("The value of property Type must be configured.");
			}
			if (stringToEnum.containsKey(type.toUpperCase(Locale.ROOT))) {
                            return stringToEnum.get(type.toUpperCase(Locale.ROOT));
			}
			throw new IllegalArgumentException(String.format("Destination with Type=%s is not found.", type));
		}
		
		/**
		 * Joins the constant names with commas in declaration order, giving "HTTP, MAIL, RFC,
		 * LDAP".
		 */
		public static String toList() {
			String allowedTypes = "";
			DestinationType[] types = DestinationType.values();
			for (int i = 0; i < types.length; i++) {
				allowedTypes = allowedTypes.concat(types[i].toString());
				if (i < types.length - 1) {
					allowedTypes = allowedTypes.concat(", ");
				}
			}
			return allowedTypes;
		}
	}
	
	String[] validate(DestinationConfigurationObject destinationConfiguration);
}
