package com.sap.js.startup;

import java.io.IOException;
import java.net.URI;

/**
 * The list of bundles that the server installs at its start (the simple configurator's
 * bundles.info, one line a bundle: symbolic name, version, location, start level, started).
 * Changes are kept until updateRepository writes them.
 */
public interface P2RepositoryAccessor {

	/** Whether the server starts from such a list. */
	boolean isAvailable();

	void addBundleToBundlesInfo(String symbolicName, URI location, String version, int startLevel, boolean markedAsStarted)
			throws IOException;

	void removeBundleFromBundlesInfo(String symbolicName, URI location, String version, int startLevel, boolean markedAsStarted)
			throws IOException;

	void updateRepository() throws IOException;
}
