/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.ui.internal.view.servers;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wst.server.core.IServer;

/**
 * The Servers view's Start action: launches the server's launch configuration in the mode.
 */
public final class StartAction {

	private StartAction() {
	}

	public static void start(IServer server, String launchMode, Shell shell) {
		try {
			server.getLaunchConfiguration(true, new NullProgressMonitor()).launch(launchMode, new NullProgressMonitor());
		} catch (CoreException e) {
			if (shell != null) {
				ErrorDialog.openError(shell, server.getName(), null, e.getStatus());
			}
		}
	}
}
