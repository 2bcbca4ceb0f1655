/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.ui.internal.provisional;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.wst.server.core.IServer;

/**
 * The label of a server's state in the Servers view (org.eclipse.wst.server.ui.serverLabelProvider).
 */
public abstract class AbstractServerLabelProvider extends LabelProvider {

	public String getServerStateLabel(IServer server) {
		switch (server.getServerState()) {
			case IServer.STATE_STARTING:
				return "Starting";
			case IServer.STATE_STARTED:
				return "Started";
			case IServer.STATE_STOPPING:
				return "Stopping";
			case IServer.STATE_STOPPED:
				return "Stopped";
			default:
				return "";
		}
	}
}
