/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core;

/**
 * Told when servers are added, changed or removed.
 */
public interface IServerLifecycleListener {

	void serverAdded(IServer server);

	void serverChanged(IServer server);

	void serverRemoved(IServer server);
}
