/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.j2ee.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jst.j2ee.internal.project.J2EEProjectUtilities;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.common.project.facet.core.internal.FacetedProjectWorkingCopy;

/**
 * What kind of Java EE project a project is, by its facets.
 */
public final class JavaEEProjectUtilities {

	private JavaEEProjectUtilities() {
	}

	/**
	 * The installed version of the facet, null when the project does not have it.
	 */
	public static IProjectFacetVersion getProjectFacetVersion(IProject project, String facetId) {
		try {
			FacetedProjectWorkingCopy facets = (FacetedProjectWorkingCopy) ProjectFacetsManager.create(project);
			return facets == null ? null : facets.getInstalledVersion(facetId);
		} catch (CoreException e) {
			return null;
		}
	}

	public static boolean isWebFragmentProject(IProject project) {
		return getProjectFacetVersion(project, "jst.webfragment") != null;
	}

	/**
	 * Whether the component is a Java EE module (web, EJB, EAR, application client or connector).
	 */
	public static boolean usesJavaEEComponent(IVirtualComponent component) {
		return J2EEProjectUtilities.isJEEProject(component.getProject());
	}
}
