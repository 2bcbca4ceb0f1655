/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A module (a project or a part of one) that can be added to a server.
 */
public interface IModule extends IAdaptable {

	String getId();

	String getName();

	IModuleType getModuleType();

	/**
	 * The workspace project the module comes from; null for a module outside the workspace.
	 */
	IProject getProject();

	boolean isExternal();

	boolean exists();

	Object loadAdapter(Class<?> adapter, IProgressMonitor monitor);
}
