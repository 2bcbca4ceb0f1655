/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.ui.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * The server framework's UI settings: the host names offered in the new server wizard.
 */
public class ServerUIPreferences {

	private final List<String> hostnames = new ArrayList<String>();

	public synchronized List<String> getHostnames() {
		return new ArrayList<String>(hostnames);
	}

	public synchronized void addHostname(String hostname) {
		if (!hostnames.contains(hostname)) {
			hostnames.add(hostname);
		}
	}
}
