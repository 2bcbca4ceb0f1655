/*
 * Opens a local log file in the workbench's default text editor, on the UI thread. If there is no
 * active window or page it does nothing, and editor failures are logged rather than thrown.
 */
package com.sap.core.tools.eclipse.logging.jobs;

import com.sap.core.tools.eclipse.logging.LoggingPlugin;

import java.io.File;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IDE;

/**
 * Opens an IDE text editor with the content of
 * a log file.
 *
 */
public class VisualizeInEditorDelegate implements IVisualizeDelegate {
    @Override
    public void visualize(String logFileLocation) {
        final String logFile = logFileLocation;
        // syncExec blocks the calling thread until the editor has been opened. This keeps
        // workbench access on the display thread even when the caller is a background job.
        Display.getDefault().syncExec(new Runnable() {
            @Override
            public void run() {
                IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                IWorkbenchPage page = window == null ? null : window.getActivePage();
                // Without an active window and page, for example during shutdown, there is nowhere
                // to open an editor, so the request is dropped silently.
                if (page == null) {
                    return;
                }
                // open the log file in the editor
                IFileStore store = EFS.getLocalFileSystem().getStore(new File(logFile).toURI());
                try {
                    // The text editor id is forced explicitly, so the file opens as plain text
                    // whatever its extension would otherwise map to.
                    IDE.openEditor(page, new FileStoreEditorInput(store), "org.eclipse.ui.DefaultTextEditor"); //$NON-NLS-1$
                } catch (PartInitException e) {
                    LoggingPlugin.logError("Open IDE Editor operation failed", e);
                }
            }
        });
    }
}
