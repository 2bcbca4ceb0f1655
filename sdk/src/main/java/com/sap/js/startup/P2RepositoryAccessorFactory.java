/*
 * Gives each requesting bundle its own editor for the bundles.info in the framework's
 * configuration area. The first change loads the file into memory, and later changes add to those
 * lines there. The changes reach disk only when updateRepository writes them, after which the next
 * change reads the file again.
 */
package com.sap.js.startup;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceRegistration;

/**
 * Gives each bundle that gets the service a P2RepositoryAccessor over the bundles.info of the
 * framework's configuration area (org.eclipse.equinox.simpleconfigurator/bundles.info).
 */
public class P2RepositoryAccessorFactory implements ServiceFactory<P2RepositoryAccessor> {

	private static final String CONFIGURATION_AREA = "osgi.configuration.area";
	private static final String BUNDLES_INFO = "org.eclipse.equinox.simpleconfigurator/bundles.info";

	@Override
	public P2RepositoryAccessor getService(Bundle bundle, ServiceRegistration<P2RepositoryAccessor> registration) {
		File file = null;
		String area = bundle.getBundleContext().getProperty(CONFIGURATION_AREA);
		if (area != null) {
			try {
				// The area is given as a URL, so only its path names the folder; a malformed URL
				// leaves the file null and isAvailable false.
				file = new File(new URL(area).getPath(), BUNDLES_INFO);
			} catch (IOException e) {
				file = null;
			}
		}
		return new BundlesInfo(file);
	}

	@Override
	public void ungetService(Bundle bundle, ServiceRegistration<P2RepositoryAccessor> registration, P2RepositoryAccessor service) {
	}

	private static final class BundlesInfo implements P2RepositoryAccessor {

		private final File file;

		/** The lines of the file with the changes not yet written; null until the first change. */
		private List<String> lines;

		BundlesInfo(File file) {
			this.file = file;
		}

		public boolean isAvailable() {
			return file != null && file.isFile();
		}

		public synchronized void addBundleToBundlesInfo(String symbolicName, URI location, String version, int startLevel,
				boolean markedAsStarted) throws IOException {
			// Dropping any line with the same name and version first keeps one line per bundle
			// version; this call also loads the lines when none are held.
			removeBundleFromBundlesInfo(symbolicName, location, version, startLevel, markedAsStarted);
			lines.add(symbolicName + "," + version + "," + location + "," + startLevel + "," + markedAsStarted);
		}

		public synchronized void removeBundleFromBundlesInfo(String symbolicName, URI location, String version, int startLevel,
				boolean markedAsStarted) throws IOException {
			if (lines == null) {
				lines = new ArrayList<String>(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
			}
			for (Iterator<String> line = lines.iterator(); line.hasNext();) {
				// Matches on name and version only, so "a.b,1.0.0," removes the line of a.b 1.0.0
				// whatever its location or start level.
				if (line.next().startsWith(symbolicName + "," + version + ",")) {
					line.remove();
				}
			}
		}

		public synchronized void updateRepository() throws IOException {
			if (lines != null) {
				Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
				// Clearing the buffer makes the next change reload the file just written.
				lines = null;
			}
		}
	}
}
