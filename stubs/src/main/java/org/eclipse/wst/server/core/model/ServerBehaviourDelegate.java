/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.model;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.internal.Server;

/**
 * The server type's control of a running server (the behaviourClass of its
 * org.eclipse.wst.server.core.serverTypes entry): start, stop and publish.
 */
public abstract class ServerBehaviourDelegate {

	public static final int NO_CHANGE = 0;
	public static final int ADDED = 1;
	public static final int CHANGED = 2;
	public static final int REMOVED = 3;

	private Server server;

	/**
	 * Called by the server once, when it makes its behaviour.
	 */
	public final void initialize(Server newServer, IProgressMonitor monitor) {
		this.server = newServer;
		initialize(monitor);
	}

	protected void initialize(IProgressMonitor monitor) {
	}

	public void dispose() {
	}

	public final IServer getServer() {
		return server;
	}

	protected final void setServerState(int state) {
		server.setServerState(state);
	}

	protected final void setMode(String mode) {
		server.setMode(mode);
	}

	protected final void setServerRestartState(boolean state) {
		server.setServerRestartState(state);
	}

	protected final void setServerPublishState(int state) {
		server.setServerPublishState(state);
	}

	protected final void setModulePublishState(IModule[] module, int state) {
		server.setModulePublishState(module, state);
	}

	/**
	 * Keeps the launch of the running server.
	 */
	public void setLaunch(ILaunch launch) {
		server.setLaunch(launch);
	}

	/**
	 * A status to show with the server's state (none when null).
	 */
	protected void setServerStatus(IStatus status) {
		server.setServerStatus(status);
	}

	public IStatus canStart(String launchMode) {
		return Status.OK_STATUS;
	}

	public IStatus canStop() {
		return Status.OK_STATUS;
	}

	public IStatus canRestart(String mode) {
		return Status.OK_STATUS;
	}

	public IStatus canPublish() {
		return Status.OK_STATUS;
	}

	/**
	 * Stops the server: ends its launch.
	 */
	public void stop(boolean force) {
		ILaunch launch = getServer().getLaunch();
		try {
			if (launch != null) {
				launch.terminate();
			}
		} catch (CoreException e) {
			return;
		}
		setServerState(IServer.STATE_STOPPED);
	}

	public void restart(String launchMode) throws CoreException {
		throw new CoreException(Status.error("Restart is not supported by " + server.getName()));
	}

	public void setupLaunch(ILaunch launch, String launchMode, IProgressMonitor monitor) throws CoreException {
	}

	public void setupLaunchConfiguration(ILaunchConfigurationWorkingCopy workingCopy, IProgressMonitor monitor) throws CoreException {
	}

	/**
	 * Publishes the modules (each an IModule[] path): the operations of the publish tasks
	 * registered for the server's type, then publishServer and publishModule for each module.
	 */
	public void publish(int kind, List<IModule[]> modules, IProgressMonitor monitor, IAdaptable info) throws CoreException {
		List<Integer> kinds = server.runPublishTasks(kind, modules, monitor, info);
		publishServer(kind, monitor);
		for (int i = 0; i < modules.size(); i++) {
			publishModule(kind, kinds.get(i), modules.get(i), monitor);
		}
		server.publishDone(modules, kinds);
	}

	protected void publishServer(int kind, IProgressMonitor monitor) throws CoreException {
	}

	protected void publishModule(int kind, int deltaKind, IModule[] module, IProgressMonitor monitor) throws CoreException {
	}
}
