/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * A server defined in the workspace.
 */
public interface IServer extends IServerAttributes {

	/**
	 * The state of a server whose state is not known (yet).
	 */
	int STATE_UNKNOWN = 0;

	int getServerState();

	void addServerListener(IServerListener listener);

	void removeServerListener(IServerListener listener);

	/**
	 * The launch configuration that starts the server, created when create is true and none
	 * exists.
	 */
	ILaunchConfiguration getLaunchConfiguration(boolean create, IProgressMonitor monitor) throws CoreException;
}
