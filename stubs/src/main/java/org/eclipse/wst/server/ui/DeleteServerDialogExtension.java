/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.ui;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.server.core.IServer;

/**
 * Adds controls to the dialog that deletes servers
 * (org.eclipse.wst.server.ui.deleteServerDialogExtension).
 */
public abstract class DeleteServerDialogExtension {

	protected IServer[] servers;

	public void setServers(IServer[] servers) {
		this.servers = servers;
	}

	public abstract boolean isEnabled();

	public abstract void createControl(Composite parent);

	public abstract void performPreDeleteAction(IProgressMonitor monitor);

	public abstract void performPostDeleteAction(IProgressMonitor monitor);
}
