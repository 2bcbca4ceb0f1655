/*
 * Stand-in for the Eclipse Web Tools common frameworks (org.eclipse.wst.common, not on
 * Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.common.project.facet.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;

/**
 * A project with facets.
 */
public interface IFacetedProject {

	IProject getProject();

	/**
	 * The runtime the project targets first, null when it targets none.
	 */
	IRuntime getPrimaryRuntime();
}
