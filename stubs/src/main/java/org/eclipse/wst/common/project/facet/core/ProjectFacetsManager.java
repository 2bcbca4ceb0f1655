/*
 * Stand-in for the Eclipse Web Tools common frameworks (org.eclipse.wst.common, not on
 * Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.common.project.facet.core;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.project.facet.core.internal.FacetedProjectWorkingCopy;

/**
 * The entry to projects' facets.
 */
public final class ProjectFacetsManager {

	private ProjectFacetsManager() {
	}

	/**
	 * The project's facets as its .settings/org.eclipse.wst.common.project.facet.core.xml lists
	 * them, null when it has none.
	 */
	public static IFacetedProject create(IProject project) throws CoreException {
		File file = project.getLocation().append(FacetedProjectWorkingCopy.FACETS_FILE).toFile();
		try {
			return file.isFile() ? new FacetedProjectWorkingCopy(project, file) : null;
		} catch (Exception e) {
			throw new CoreException(Status.error("Cannot read " + file, e));
		}
	}
}
