/*
 * Enables a command only while the first element selected in the Servers view is a server whose
 * type id equals the cloud server id. On execution, it opens that server's application page in the
 * cockpit through OpenInBrowserAction. The enablement check takes the window from the workbench,
 * while execute takes it from the event.
 */
package com.sap.core.tools.eclipse.server.cloud.ui.actions;

import com.sap.core.tools.eclipse.server.cloud.CloudServer;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.ui.IServerUIConstants;

public class ShowInCockpitActionHandler extends AbstractHandler {

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#isEnabled()
	 */
	@Override
	public boolean isEnabled() {
		boolean result = false;
		// Get the selected server from the servers view
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null) {
			// The action is enabled only if the selected server is a cloud server.
			ISelection selection = window.getActivePage().getSelection(IServerUIConstants.VIEW_ID_SERVERS);
			if (selection instanceof IStructuredSelection) {
				IStructuredSelection sel = (IStructuredSelection) selection;
				Object elem = sel.getFirstElement();
				if (elem instanceof IServer) {
					IServer server = (IServer)elem;
					// Only an exact match of the server type id sets the result to true, and every
					// other path leaves it false.
					if (server.getServerType().getId().equals(CloudServer.SERVER_ID)) {
						result = true;
					}
				}
			}
		}
		return result;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		// Returns early when no window or page is active, so nothing opens, and execute returns
		// null on every path.
		if (window == null) return null;
		IWorkbenchPage page = window.getActivePage();
		if (page == null) return null;
		ISelection sel = page.getSelection(IServerUIConstants.VIEW_ID_SERVERS);
		if (sel != null && sel instanceof IStructuredSelection) {
			Object obj = ((IStructuredSelection) sel).getFirstElement();
			if (obj != null) {
				IServer server = (IServer) obj;
				OpenInBrowserAction.showInCockpit(server);
			}
		}
		return null;
	}
}
