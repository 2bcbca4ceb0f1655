/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The editable copy of a runtime.
 */
public interface IRuntimeWorkingCopy extends IRuntime {

	IRuntime getOriginal();

	void setName(String name);

	void setLocation(IPath path);

	IRuntime save(boolean force, IProgressMonitor monitor) throws CoreException;

}
