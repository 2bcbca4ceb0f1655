/*
 * Opens the log console's file in the default text editor and remembers that editor on the
 * console. For a remote server, the editor opened earlier is closed first without saving. For a
 * local server, the workspace copies of the file are refreshed first.
 */
package com.sap.core.tools.eclipse.logging.console;

import com.sap.core.tools.eclipse.logging.LoggingPlugin;
import com.sap.core.tools.eclipse.logging.jobs.AbstractUserUIJob;

import java.io.File;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IDE;

public class OpenLogFileHandler extends BaseLogConsoleHandler {

	@Override
	protected void executeInternal(LogConsole console) {
		try {
			IWorkbenchPage activeWorkbenchPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			if (activeWorkbenchPage == null) {
				return;
			}
			
			if(!AbstractUserUIJob.isLocal(console.getServer())) {
				// for remote servers, close the previously opened editor first
				if(console.getEditorPart() != null) {
					// Passing false closes the editor without a save prompt.
					activeWorkbenchPage.closeEditor(console.getEditorPart(), false);
					console.setEditorPart(null);
				}				
			} else {
				// for local servers, first refresh the file in the workspace
				refreshLogFileInWorkbench(console.getLogFile());
			}
			
			// The file is opened through the local file system store, so it does not need to lie
			// inside the workspace.
			IFileStore store = EFS.getLocalFileSystem().getStore(console.getLogFile().toURI());
			IEditorPart editorPart = IDE.openEditor(activeWorkbenchPage, new FileStoreEditorInput(store),
					"org.eclipse.ui.DefaultTextEditor"); //$NON-NLS-1$
			console.setEditorPart(editorPart);
			
		} catch (PartInitException e) {
			LoggingPlugin.logError(e.getLocalizedMessage(), e);
		}		
	}

	private void refreshLogFileInWorkbench(File logFile) {
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		// Every workspace file mapped to this location is refreshed at depth zero; a failure is
		// logged and stops the remaining refreshes.
		IFile[] files = ws.getRoot().findFilesForLocationURI(logFile.toURI());
		try {
			for (IFile file : files) {
				file.refreshLocal(IResource.DEPTH_ZERO, null);
			}
		} catch (CoreException e) {
			LoggingPlugin.logError(e.getLocalizedMessage(), e);
		}
	}
}
