/*
 * Stand-in for Eclipse Gemini Web's core API (org.eclipse.gemini.web.core, not on Maven Central):
 * only the members the WAR deployer calls, written from its calls, and what the local server
 * stand-in's transformer reads.
 */
package org.eclipse.gemini.web.core;

import java.util.HashMap;
import java.util.Map;

/** The manifest headers a WAR's web bundle gets when it is installed, by header name. */
public class InstallationOptions {

	private final Map<String, String> options;

	public InstallationOptions(Map<String, String> options) {
		this.options = new HashMap<String, String>(options);
	}

	/** The value given for the header, or null. */
	public String get(String header) {
		return options.get(header);
	}
}
