/*
 * Exports one destination to a file, using the destination service the plugin provides for the
 * given server. run converts the monitor to two units, reports one, and then exports on the
 * calling thread. A CoreException from the service opens an error dialog on the UI thread and
 * marks the monitor canceled. The second unit is reported either way.
 */
package com.sap.core.tools.eclipse.connectivity.editor.common.runnables;

import com.sap.core.tools.eclipse.connectivity.editor.common.CommonConnectivityEditorPlugin;
import com.sap.core.tools.eclipse.connectivity.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.destination.IDestinationService;
import com.sap.core.tools.eclipse.destinations.model.destination.Destination;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wst.server.core.IServer;

public class ExportDestinationRunnableWithProgress implements IRunnableWithProgress {

	private IServer server;

	private Destination destination;

	private String fileName;

	private String destinationPath;

	/**
	 * The target directory and file name are kept separate and only joined into a File when the
	 * export runs.
	 */
	public ExportDestinationRunnableWithProgress(IServer server, Destination destToBeExported, String destPath, String name) {
		this.server = server;
		this.destination = destToBeExported;
		this.destinationPath = destPath;
		this.fileName = name;
	}

	public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		final SubMonitor subMonitor = SubMonitor.convert(monitor, Messages.ExportDestinationRunnableWithProgress_ExportDestinationProgressRunnable, 2);
		subMonitor.worked(1);
		exportDestiantion(server, destination, destinationPath, fileName, subMonitor);
	}

	private void exportDestiantion(final IServer iserver, final Destination destinationtoBeExported, 
			String destPath, String name, final IProgressMonitor monitor) {
		// The two-argument File constructor joins the parts; for example, directory /tmp/out and
		// name dest.txt give /tmp/out/dest.txt.
		File fileToExport = new File(destPath, name);
		// The service is looked up again on each export, for the server given here.
		IDestinationService destinationService = CommonConnectivityEditorPlugin.getDefault().getDestinationService(iserver);
		try {
			destinationService.exportDestination(destinationtoBeExported, fileToExport);
		} catch (final CoreException e) {
			// syncExec waits until the dialog is closed, so the cancel flag is set before
			// worked(1) below runs.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					MessageDialog.openError(Display.getCurrent().getActiveShell(),
								Messages.DestinationMasterDetailsBlock_ExportDestinationErrorDialogTitle,
								e.getMessage());					
					monitor.setCanceled(true);
				}
			});
		}
		monitor.worked(1);
	}
}
