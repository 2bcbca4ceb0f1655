/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.ui.internal;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.model.ClientDelegate;
import org.eclipse.wst.server.core.util.HttpLaunchable;

/**
 * Opens an HTTP launchable in the workbench's browser.
 */
public class WebLaunchableClient extends ClientDelegate {

	@Override
	public boolean supports(IServer server, Object launchable, String launchMode) {
		return launchable instanceof HttpLaunchable;
	}

	@Override
	public IStatus launch(IServer server, Object launchable, String launchMode, ILaunch launch) {
		try {
			PlatformUI.getWorkbench().getBrowserSupport().createBrowser(server.getId()).openURL(((HttpLaunchable) launchable).getURL());
			return Status.OK_STATUS;
		} catch (PartInitException e) {
			return e.getStatus();
		}
	}
}
