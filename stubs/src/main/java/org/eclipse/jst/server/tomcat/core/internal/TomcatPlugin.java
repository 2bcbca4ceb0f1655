/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.server.tomcat.core.internal;

import org.eclipse.core.runtime.Platform;

/**
 * The Tomcat tools' settings.
 */
public final class TomcatPlugin {

	private TomcatPlugin() {
	}

	/**
	 * A setting of the Tomcat tools, empty when it is not set.
	 */
	public static String getPreference(String key) {
		return Platform.getPreferencesService().getString("org.eclipse.jst.server.tomcat.core", key, "", null);
	}
}
