/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A type of runtime, contributed to org.eclipse.wst.server.core.runtimeTypes.
 */
public interface IRuntimeType {

	String getId();

	String getName();

	/**
	 * A new runtime of this type, with the type's defaults set; it is listed once saved.
	 */
	IRuntimeWorkingCopy createRuntime(String id, IProgressMonitor monitor) throws CoreException;
}
