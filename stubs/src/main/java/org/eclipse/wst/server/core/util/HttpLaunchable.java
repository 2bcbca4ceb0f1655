/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.util;

import java.net.URL;

/**
 * A URL to open in a browser.
 */
public class HttpLaunchable {

	private final URL url;

	public HttpLaunchable(URL url) {
		this.url = url;
	}

	public URL getURL() {
		return url;
	}
}
