/*
 * Stand-in for Eclipse Libra, the OSGi bundle facet (org.eclipse.libra, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.libra.facet;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Manifest;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.eclipse.jst.j2ee.project.JavaEEProjectUtilities;
import org.eclipse.jst.j2ee.project.WebUtilities;

/**
 * OSGi bundle projects: the facet osgi.bundle, the header Web-ContextPath of the bundle's manifest.
 */
public final class OSGiBundleFacetUtils {

	private OSGiBundleFacetUtils() {
	}

	public static boolean isOSGiBundle(IProject project) throws CoreException {
		return JavaEEProjectUtilities.getProjectFacetVersion(project, "osgi.bundle") != null;
	}

	/**
	 * The context root the web project's component gives, null when it gives none.
	 */
	public static String getContextRootFromWTPModel(IProject project) {
		return WebUtilities.getServerContextRoot(project, null);
	}

	/**
	 * The Web-ContextPath of the project's META-INF/MANIFEST.MF, null when it has none.
	 */
	public static String getContextRootFromPDEModel(IProject project) throws CoreException {
		try (InputStream in = new FileInputStream(project.getLocation().append("META-INF/MANIFEST.MF").toFile())) {
			return new Manifest(in).getMainAttributes().getValue("Web-ContextPath");
		} catch (IOException e) {
			throw new CoreException(Status.error("Cannot read the manifest of " + project.getName(), e));
		}
	}
}
