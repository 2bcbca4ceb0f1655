/*
 * Stand-in for Eclipse Gemini Web's core API (org.eclipse.gemini.web.core, not on Maven Central):
 * only the members the WAR deployer calls, written from its calls. The server registers the
 * implementation as an OSGi service.
 */
package org.eclipse.gemini.web.core;

import java.io.IOException;
import java.net.URL;

import org.eclipse.virgo.util.osgi.manifest.BundleManifest;

/** Turns the manifest of a WAR into the manifest of a web bundle. */
public interface WebBundleManifestTransformer {

	/**
	 * Sets the web bundle headers in manifest, for the WAR whose content is at sourceURL, with the
	 * headers that options give; webBundle tells that the WAR is a web bundle already.
	 */
	void transform(BundleManifest manifest, URL sourceURL, InstallationOptions options, boolean webBundle) throws IOException;
}
