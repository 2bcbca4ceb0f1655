/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.model;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.wst.server.core.IServer;

/**
 * A client that launches a launchable, such as a browser (org.eclipse.wst.server.core.clients).
 */
public abstract class ClientDelegate {

	public boolean supports(IServer server, Object launchable, String launchMode) {
		return false;
	}

	public abstract IStatus launch(IServer server, Object launchable, String launchMode, ILaunch launch);
}
