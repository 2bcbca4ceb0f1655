/*
 * Keeps the last selection and enables the action only for a blacklisted cloud server. When run,
 * it removes the first selected cloud server from the blacklist held by the plugin's refresh state
 * job.
 */
package com.sap.core.tools.eclipse.server.cloud.ui.actions;

import com.sap.core.tools.eclipse.server.cloud.CloudServer;
import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.actions.ActionDelegate;
import org.eclipse.wst.server.core.IServer;

/**
 * An Eclipse Action which removes the selected cloud server from the blacklist,
 * enabled only while that server is blacklisted.
 *  */
public class LoginAction extends ActionDelegate {
	/**
	 * Set by selectionChanged and read by run, so run acts on whichever selection arrived last.
	 */
	private ISelection selection;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.actions.ActionDelegate#selectionChanged(org.eclipse.jface
	 * .action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
		
		if (!selection.isEmpty() && StructuredSelection.class.isInstance(selection)) {
			// The first element is cast to IServer without a check, so the selection must hold
			// servers. For a server that is not a cloud server, the enabled state is left
			// unchanged.
			IServer currentServer = (IServer) ((StructuredSelection) selection).getFirstElement();
			if (CloudServer.isCloudServer(currentServer)) {
				action.setEnabled(CloudServerPlugin.refreshStateJob.isBlacklisted(currentServer));
			}
		}
		super.selectionChanged(action, selection);
	}		

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.actions.ActionDelegate#run(org.eclipse.jface.action.
	 * IAction)
	 */
	@Override
	public void run(IAction action) {
		super.run(action);
		if (!selection.isEmpty() && StructuredSelection.class.isInstance(selection)) {
			IServer currentServer = (IServer) ((StructuredSelection) selection).getFirstElement();
			if (CloudServer.isCloudServer(currentServer)) {
				
				CloudServerPlugin.refreshStateJob.removeServerFromBlacklist(currentServer);
			}
		}		
	}




}
