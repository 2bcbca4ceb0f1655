/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.internal;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;

/**
 * A runtime that can be downloaded and installed: the zip at archiveUrl, unpacked into the
 * folder, after its licence at licenseUrl is shown.
 */
public class InstallableRuntime2 {

	private final IConfigurationElement element;

	public InstallableRuntime2(IConfigurationElement element) {
		this.element = element;
	}

	/**
	 * The licence text, null when there is none.
	 */
	public String getLicense(IProgressMonitor monitor) throws CoreException {
		String url = element.getAttribute("licenseUrl");
		if (url == null) {
			return null;
		}
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new CoreException(Status.error("Cannot read the licence at " + url, e));
		}
	}

	/**
	 * Downloads the archive and unpacks it into the folder.
	 */
	public void install(IPath path, IProgressMonitor monitor) throws CoreException {
		String url = element.getAttribute("archiveUrl");
		File target = path.toFile();
		try (ZipInputStream zip = new ZipInputStream(new URL(url).openStream())) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				if (monitor.isCanceled()) {
					return;
				}
				File file = new File(target, entry.getName());
				if (!file.getCanonicalPath().startsWith(target.getCanonicalPath())) {
					continue;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					file.getParentFile().mkdirs();
					Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (IOException e) {
			throw new CoreException(Status.error("Cannot install the runtime from " + url, e));
		}
	}
}
