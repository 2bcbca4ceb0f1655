package com.sap.core.tools.eclipse.server.cloud.ui.actions;

import com.sap.core.tools.eclipse.server.cloud.CloudServer;
import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;
import com.sap.core.tools.eclipse.server.cloud.control.CloudServerBehavior;
import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;
import com.sap.core.tools.eclipse.server.common.util.ProjectUtil;

import java.net.URL;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IModuleArtifact;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.ServerUtil;
import org.eclipse.wst.server.core.internal.ServerPlugin;
import org.eclipse.wst.server.core.util.SocketUtil;
import org.eclipse.wst.server.ui.IServerUIConstants;
import org.eclipse.wst.server.ui.internal.ServerUIPlugin;
import org.eclipse.wst.server.ui.internal.view.servers.ModuleServer;

/**
 * Abstract handler for opening the application URL in the browser.
 * <p>
 * Subclasses need to implement the {@link #doAction(ExecutionEvent, URL)} method to provide different kind of
 * operations with the application.
 * 
 *
 */
public abstract class AbstractApplictionURLActionHandler extends AbstractHandler {

	/**
	 * Performs the action operation on the deployed application
	 *  
	 * @param event the {@link ExecutionEvent} received from the action call
	 * @param applicationURL the URL of the deployed application
	 */
	public abstract void doAction(ExecutionEvent event, URL applicationURL);
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#isEnabled()
	 */
	@Override
	public boolean isEnabled() {
		boolean result = false;
		ModuleServer module = getSelectedModuleServer();
		if (module != null) {
			// If there is a selected project/server, the action will be enabled only if the server is started.
			IServer server = module.getServer();
			// Only a started server enables the command; any other state, or no module selected,
			// disables it.
			if (server.getServerState() == IServer.STATE_STARTED) {
				result = true;
			}
		}
		return result;
	}
	
	protected ModuleServer getSelectedModuleServer() {
		// Get the selected ModuleServer from the servers view
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null) {
			// Only the first element of the Servers view selection counts, and only when it is a
			// module entry under a server.
			ISelection selection = window.getActivePage().getSelection(IServerUIConstants.VIEW_ID_SERVERS);
			if (selection instanceof IStructuredSelection) {
				IStructuredSelection sel = (IStructuredSelection) selection;
				Object elem = sel.getFirstElement();
				if (elem instanceof ModuleServer) {
					return (ModuleServer) elem;
				}
			}
		}
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Get the selected ModuleServer from the servers view
		ModuleServer module = getSelectedModuleServer();
		if (module != null) {
			URL applicationURL = getApplicationURLForTheSelectedModule(module);
			if (applicationURL != null) {
				doAction(event, applicationURL);
			} else {
				MessageDialog md = new MessageDialog(Display.getDefault().getActiveShell(), 
						CloudMessages.AbstractApplictionURLActionHandler_ApplicationURLDialogTitle, null, 
						CloudMessages.AbstractApplictionURLActionHandler_NoPublishAppsDialogMessage, 
						MessageDialog.QUESTION, new String[] { CloudMessages.AbstractApplictionURLActionHandler_PublishButtonLabel, IDialogConstants.CANCEL_LABEL}, 0);
				// Index 0 is the publish button; cancel or closing the dialog gives another value
				// and does nothing.
				if (md.open() == 0) {
					callRunOnServerAction(module);
					
				}
			}
		}
		return null;
	}

	/**
	 * Sets the selected server as the module's default so Run on Server uses it without asking.
	 * The finally block clears the default again, even when setting it failed.
	 */
	private void callRunOnServerAction(ModuleServer module) {
		// Set the selected server as default server for the module, so that Run on Server uses it.
		IServer server = module.getServer();
		IModule[] modules = module.getModule();
		IModule mod = modules[0];
		IProject project = mod.getProject();
		IModule modul = ServerUtil.getModule(project);
		try {
			try {
				ServerCore.setDefaultServer(modul, server, new NullProgressMonitor());
				ServerUIPlugin.runOnServer(project, ILaunchManager.RUN_MODE);
			}
			catch (CoreException e) {
				CloudServerPlugin.logError(NLS.bind(
						"The selected server {0} cannot be set as default server for module {1}", new Object[] { server.getName(), modul.getName() }), e); //$NON-NLS-1$
			}
		} finally {
			// Reset the default server of the module afterwards.
			try {
				ServerCore.setDefaultServer(modul, null, new NullProgressMonitor());
			} catch (CoreException e) {
				CloudServerPlugin.logError(NLS.bind(
						"{0}{1}", new Object[] { "Null cannot be set as default server for module ", modul.getName() }), e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
	
	/**
	 * Cloud servers ask their behaviour for the URL, and localhost servers use the project's first
	 * module artifact. Any other server, or one with no artifacts, gives null, which execute turns
	 * into the publish prompt.
	 */
	protected URL getApplicationURLForTheSelectedModule(ModuleServer module) {
		IServer server = module.getServer();
		IModule[] modules = module.getModule();
		IModule mod = modules[0]; // TODO: support parent project (if selected)
		IProject project = mod.getProject();
		IModule modul = ServerUtil.getModule(project); // translate IModule into an Eclipse IModule
			
		if (CloudServer.isCloudServer(server)) {
			CloudServerBehavior serverBehaviour = CloudServerBehavior.getCloudServerBehavior(server);
			return serverBehaviour.getApplicationUrlForModule(modul);
		}
		else if (SocketUtil.isLocalhost(server.getHost())) {
			// We have to open the start page of the current selected project, assuming it is a web project
			IModuleArtifact[] artifacts = ServerPlugin.getModuleArtifacts(project);
			if (artifacts != null && artifacts.length > 0) {
				// We use the first artifact as the base URL, assuming that it is the start page of the web application
				return ProjectUtil.getUrl(server, artifacts[0]);					
			}
		}

		return null;
	}
}
