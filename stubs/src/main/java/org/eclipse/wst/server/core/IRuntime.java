/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * An installed server runtime, contributed through org.eclipse.wst.server.core.runtimeTypes.
 */
public interface IRuntime extends IAdaptable {

	String getId();

	String getName();

	IPath getLocation();

	IRuntimeType getRuntimeType();

	boolean isWorkingCopy();

	/**
	 * Whether the runtime is valid, as its type's delegate tells.
	 */
	IStatus validate(IProgressMonitor monitor);

	IRuntimeWorkingCopy createWorkingCopy();

	Object loadAdapter(Class<?> adapter, IProgressMonitor monitor);
}
