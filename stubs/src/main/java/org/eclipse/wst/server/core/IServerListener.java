/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core;

/**
 * Told of the changes of a server it was added to.
 */
public interface IServerListener {

	void serverChanged(ServerEvent event);
}
