package com.sap.core.js.deployer.watchservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.eclipse.virgo.util.osgi.manifest.BundleManifest;

public class BundleManifestFactory implements IBundleManifestFactory {

	@Override
	public BundleManifest createBundleManifest(final InputStream is)
			throws IOException {
		// Parses as UTF-8; the reader wraps the caller's stream and is
		// not closed here.
		return org.eclipse.virgo.util.osgi.manifest.BundleManifestFactory.createBundleManifest(new InputStreamReader(is, StandardCharsets.UTF_8));
	}

}
