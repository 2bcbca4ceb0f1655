/*
 * Declares building an OSGi BundleManifest from an input stream, which may throw IOException.
 */
package com.sap.core.js.deployer.watchservice;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.virgo.util.osgi.manifest.BundleManifest;

public interface IBundleManifestFactory {

	BundleManifest createBundleManifest(final InputStream is) throws IOException;
	
}
