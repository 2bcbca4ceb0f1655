/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core;

import org.eclipse.core.runtime.IStatus;

/**
 * Told when a server starts and finishes publishing.
 */
public interface IPublishListener {

	void publishStarted(IServer server);

	void publishFinished(IServer server, IStatus status);
}
