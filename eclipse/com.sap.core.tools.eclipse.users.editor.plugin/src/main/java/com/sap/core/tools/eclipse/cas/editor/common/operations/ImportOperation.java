/*
 * Undoable import that replaces the editor's users with those read from a file. Execute remembers
 * the user set returned by getUsers. load then runs a LoadUsersJob on the file and waits for it
 * before refreshing the editor. Undo hands the remembered set back through setUsers; redo loads
 * the file again without touching the remembered set, so a later undo returns to the set from the
 * first execute.
 */
package com.sap.core.tools.eclipse.cas.editor.common.operations;

import com.sap.core.tools.eclipse.cas.editor.CASEditorPlugin;
import com.sap.core.tools.eclipse.cas.editor.common.UISections;
import com.sap.core.tools.eclipse.cas.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.cas.editor.common.util.User;
import com.sap.core.tools.eclipse.cas.editor.jobs.LoadUsersJob;

import java.io.File;
import java.util.Set;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ImportOperation extends AbstractOperation {

    private UISections editorPart;
    private File importFile;
    /**
     * Null until execute runs, so an undo before any execute only returns OK.
     */
    private Set<User> backupUsers = null;

    /**
     * UndoRedo operation for import task.
     * Provides the possibility to undo/redo last operation.
     * 
     * @param editorPart -  the part where the action runs
     * @param importFile - the import file selected by user
     */
    public ImportOperation(final UISections editorPart, final File importFile) {
        super(Messages.ImportUsersAction_importUsersActionItem);
        this.editorPart = editorPart;
        this.importFile = importFile;
    }

    @Override
    public IStatus execute(final IProgressMonitor monitor, final IAdaptable info)
            throws ExecutionException {
        backupUsers = editorPart.getUsers();
        load(importFile);
        return Status.OK_STATUS;
    }

    @Override
    public IStatus redo(final IProgressMonitor monitor, final IAdaptable info)
            throws ExecutionException {
        load(importFile);
        return Status.OK_STATUS;
    }

    @Override
    public IStatus undo(final IProgressMonitor monitor, final IAdaptable info)
            throws ExecutionException {
        if (backupUsers != null) {
            editorPart.setUsers(backupUsers);
            editorPart.refresh();
        }
        return Status.OK_STATUS;
    }

    private void load(final File importFile) {
        LoadUsersJob loadUsersJob = new LoadUsersJob(editorPart, importFile);
        // setUser(true) marks the job as user-initiated, so Eclipse reports its progress to the
        // user.
        loadUsersJob.setUser(true);
        loadUsersJob.schedule();
        try {
            // join blocks the calling thread until the job has finished, which makes the load
            // synchronous and lets refresh run only after the job is done.
            loadUsersJob.join();
        } catch (InterruptedException e) {
            CASEditorPlugin.logError("Load operation has been cancelled", e); //$NON-NLS-1$
            // Restores the interrupt flag that catching InterruptedException cleared, so code
            // higher up can still see it; refresh still runs afterwards.
            Thread.currentThread().interrupt();
        }
        editorPart.refresh();
    }
}
