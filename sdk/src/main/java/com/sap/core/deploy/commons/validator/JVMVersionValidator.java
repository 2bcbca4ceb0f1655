/*
 * Validates a JVM version string against the shared pattern registered under jvmVersion; a null
 * version is accepted as valid.
 */
package com.sap.core.deploy.commons.validator;

import com.sap.core.deploy.commons.rest.util.FieldPatterns;

public class JVMVersionValidator {

	public static boolean isJvmVersionValid(String jvmVersion) {

		final String expression = FieldPatterns.getInstance().getPattern(
				"jvmVersion");

		if (jvmVersion != null && !jvmVersion.matches(expression)) {
			return false;
		}
		return true;
	}
}
