/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.j2ee.internal.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.jst.j2ee.project.JavaEEProjectUtilities;

/**
 * Java EE project helpers.
 */
public final class J2EEProjectUtilities {

	private static final String[] MODULE_FACETS = { "jst.web", "jst.ejb", "jst.ear", "jst.appclient", "jst.connector" };

	private J2EEProjectUtilities() {
	}

	/**
	 * Whether the project has a Java EE module facet.
	 */
	public static boolean isJEEProject(IProject project) {
		for (String facet : MODULE_FACETS) {
			if (JavaEEProjectUtilities.getProjectFacetVersion(project, facet) != null) {
				return true;
			}
		}
		return false;
	}
}
