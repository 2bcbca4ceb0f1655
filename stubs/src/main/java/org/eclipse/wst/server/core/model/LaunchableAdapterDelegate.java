/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.model;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.server.core.IModuleArtifact;
import org.eclipse.wst.server.core.IServer;

/**
 * Turns a module artifact on a server into something a client launches
 * (org.eclipse.wst.server.core.launchableAdapters).
 */
public abstract class LaunchableAdapterDelegate {

	/**
	 * The launchable, null when this adapter does not serve the server or artifact.
	 */
	public abstract Object getLaunchable(IServer server, IModuleArtifact moduleArtifact) throws CoreException;
}
