/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A type of server, contributed to org.eclipse.wst.server.core.serverTypes.
 */
public interface IServerType {

	String getId();

	String getName();

	boolean supportsRemoteHosts();

	boolean hasServerConfiguration();

	/**
	 * A new server of this type, with the type's defaults set; it is listed once saved.
	 */
	IServerWorkingCopy createServer(String id, IFile file, IRuntime runtime, IProgressMonitor monitor) throws CoreException;
}
