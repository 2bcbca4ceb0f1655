/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.ui.internal.view.servers;

import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.ui.IServerModule;

/**
 * A module node of the Servers view.
 */
public class ModuleServer implements IServerModule {

	private final IServer server;
	private final IModule[] module;

	public ModuleServer(IServer server, IModule[] module) {
		this.server = server;
		this.module = module;
	}

	public IServer getServer() {
		return server;
	}

	public IModule[] getModule() {
		return module;
	}
}
