/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.j2ee.model;

/**
 * Gives a project's deployment descriptor model.
 */
public interface IModelProvider {

	/**
	 * The model (for a web project, a WebApp), null when the project has no descriptor.
	 */
	Object getModelObject();
}
