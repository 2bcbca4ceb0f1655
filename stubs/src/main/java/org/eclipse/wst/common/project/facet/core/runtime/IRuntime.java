/*
 * Stand-in for the Eclipse Web Tools common frameworks (org.eclipse.wst.common, not on
 * Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.common.project.facet.core.runtime;

/**
 * A runtime as the facet framework knows it.
 */
public interface IRuntime {

	String getName();

	/**
	 * A property of the runtime, such as id (the server runtime's id).
	 */
	String getProperty(String name);
}
