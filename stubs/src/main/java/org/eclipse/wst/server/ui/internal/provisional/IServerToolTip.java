/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.ui.internal.provisional;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.server.core.IServer;

/**
 * Adds content to a server's tool tip in the Servers view (org.eclipse.wst.server.ui.serverToolTip).
 */
public interface IServerToolTip {

	void createContent(Composite parent, IServer server);
}
