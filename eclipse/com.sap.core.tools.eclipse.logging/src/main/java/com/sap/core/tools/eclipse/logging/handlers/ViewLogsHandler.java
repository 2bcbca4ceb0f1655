/*
 * Opens the Server Logs view for a server selected in the Servers view and starts loading that
 * server's log file list. isEnabled lets the command run only when the first element selected
 * there is a server whose type id begins with "com.sap.". execute shows the view, hands the
 * selected server to a scheduled GetLogFilesJob together with the view, then activates the view.
 */
package com.sap.core.tools.eclipse.logging.handlers;

import com.sap.core.tools.eclipse.logging.LoggingPlugin;
import com.sap.core.tools.eclipse.logging.i18n.Messages;
import com.sap.core.tools.eclipse.logging.jobs.GetLogFilesJob;
import com.sap.core.tools.eclipse.logging.view.ServerLogsView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.wst.server.core.IServer;

/**
 * This handler opens Server Logs view for using in transition from Servers view
 * 
 */
public class ViewLogsHandler extends AbstractHandler {

	private static final String COM_SAP = "com.sap.";

	/**
	 * Check does selected element is server configured by SAP
	 * 
	 * @return true if the server selected in the Servers view has a server type
	 *         id starting with {@link #COM_SAP}
	 */
	public boolean isEnabled() {
		// Starts as false, so each early return for a missing window or page, and any selection
		// that fails the checks below, leaves the command disabled.
		boolean result = false;
		IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (workbenchWindow == null) {
			return result;
		}
		IWorkbenchPage workbenchPage = workbenchWindow.getActivePage();
		if (workbenchPage == null) {
			return result;
		}
		// Reads the Servers view's selection by its part id, so the check works even when another
		// part has focus.
		ISelection selection = workbenchPage.getSelection("org.eclipse.wst.server.ui.ServersView");

		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			Object selectedElem = structuredSelection.getFirstElement();
			if (selectedElem instanceof IServer) {
				IServer server = (IServer) selectedElem;

				// Only the prefix is compared: a type id such as "com.sap.x" enables the command,
				// and any other id leaves result false.
				if (server.getServerType().getId().startsWith(COM_SAP)) {
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		final IWorkbenchWindow activeWindow = HandlerUtil.getActiveWorkbenchWindow(event);
		if (activeWindow == null) {
			return null;
		}

		final IWorkbenchPage activePage = activeWindow.getActivePage();
		if (activePage == null) {
			return null;
		}

		ISelection selection = activeWindow.getActivePage().getSelection("org.eclipse.wst.server.ui.ServersView");

		IViewPart newPart = null;

		try {
			// showView opens the view, or brings an existing one forward, and returns its part. On
			// failure the error is logged and the command ends without scheduling a job.
			newPart = activePage.showView("com.sap.core.tools.eclipse.logging.view.ServerLogsView");
		} catch (PartInitException e) {
			LoggingPlugin.logError("Server Logs view cannot open.", e);
			return null;
		}

		if (newPart instanceof ServerLogsView) {
			ServerLogsView serverLogsView = (ServerLogsView) newPart;

			// With a null, empty or non-structured selection, the view is still shown and
			// activated but no logs are loaded.
			if (selection != null && selection instanceof IStructuredSelection) {
				Object firstElem = ((IStructuredSelection) selection).getFirstElement();

				if (firstElem != null) {
					IServer server = (IServer) firstElem;

					// The job name fills the server name into the message pattern, and the view
					// and server are passed to the job. The job runs in the background after
					// schedule returns.
					GetLogFilesJob job = new GetLogFilesJob(NLS.bind(
							Messages.ViewLogsHandler_RetrievingListWithLogFilesMetadata, server.getName()),
							serverLogsView, server, null);
					job.schedule();
				}
			}
			activePage.activate(newPart);
		}

		return null;
	}
}
