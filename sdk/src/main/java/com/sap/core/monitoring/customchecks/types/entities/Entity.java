/*
 * Defines the read-only contract for a check entity, along with the Runtime enum that pairs each
 * runtime with its string name.
 */
package com.sap.core.monitoring.customchecks.types.entities;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.Checks;

import java.util.Map;

public interface Entity {

	String getName();

	Checks getType();

	LandscapeContext getLandscapeContext();

	Runtime getRuntime();

	String getId();

	int hashCode();

	boolean equals(Object obj);

	String toString();

	Map<String, ?> getInitialParameters();

	enum Runtime {
		RUNTIME_JAVA("JAVA"), RUNTIME_HANAXS("HANAXS"), RUNTIME_HTML5("HTML5");

		private String name;

		private Runtime(String name) {
			this.name = name;
		}

		/**
		 * Compares the key with each runtime's name, ignoring case, so "html5" yields
		 * RUNTIME_HTML5. A null or unmatched key returns null instead of throwing.
		 */
		public static Runtime valueOfKey(String key) {
			if (key != null) {
				for (Runtime param : values()) {
					if (key.equalsIgnoreCase(param.getName())) {
						return param;
					}
				}
			}
			return null;
		}

		public String getName() {
			return name;
		}
	}

}
