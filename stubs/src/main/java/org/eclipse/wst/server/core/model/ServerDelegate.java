/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.model;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerPort;

/**
 * The server type's own side of a server (the class of its org.eclipse.wst.server.core.serverTypes
 * entry): which modules it takes and its attributes.
 */
public abstract class ServerDelegate {

	private IServer server;

	/**
	 * Called by the server once, when it makes its delegate.
	 */
	public final void initialize(IServer newServer, IProgressMonitor monitor) {
		this.server = newServer;
		initialize();
	}

	protected void initialize() {
	}

	public void dispose() {
	}

	public final IServer getServer() {
		return server;
	}

	/**
	 * The working copy being edited, or null when this delegate belongs to a saved server.
	 */
	public final IServerWorkingCopy getServerWorkingCopy() {
		return server instanceof IServerWorkingCopy ? (IServerWorkingCopy) server : null;
	}

	public void setDefaults(IProgressMonitor monitor) {
	}

	/**
	 * Takes the configuration the runtime ships into the server's configuration.
	 */
	public void importRuntimeConfiguration(IRuntime runtime, IProgressMonitor monitor) throws CoreException {
	}

	public abstract IStatus canModifyModules(IModule[] add, IModule[] remove);

	/**
	 * The modules below the module path: none unless the type says otherwise.
	 */
	public IModule[] getChildModules(IModule[] module) {
		return new IModule[0];
	}

	public IModule[] getRootModules(IModule module) throws CoreException {
		return new IModule[] { module };
	}

	/**
	 * Lets the type act on added and removed modules; the server keeps the list itself.
	 */
	public void modifyModules(IModule[] add, IModule[] remove, IProgressMonitor monitor) throws CoreException {
	}

	public ServerPort[] getServerPorts() {
		return new ServerPort[0];
	}

	protected final String getAttribute(String id, String defaultValue) {
		return server.getAttribute(id, defaultValue);
	}

	protected final int getAttribute(String id, int defaultValue) {
		return server.getAttribute(id, defaultValue);
	}

	protected final boolean getAttribute(String id, boolean defaultValue) {
		return server.getAttribute(id, defaultValue);
	}

	protected final void setAttribute(String id, String value) {
		getServerWorkingCopy().setAttribute(id, value);
	}

	protected final void setAttribute(String id, int value) {
		getServerWorkingCopy().setAttribute(id, value);
	}

	protected final void setAttribute(String id, boolean value) {
		getServerWorkingCopy().setAttribute(id, value);
	}
}
