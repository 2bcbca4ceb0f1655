/*
 * Stand-in for the Eclipse Web Tools common frameworks (org.eclipse.wst.common, not on
 * Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.common.project.facet.core;

/**
 * A facet installed in a project, at a version.
 */
public interface IProjectFacetVersion {

	String getVersionString();
}
